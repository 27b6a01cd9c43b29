package zenlazo.servicegenie;

/**
 * City name and id. toString returns the name.
 */
public class GettersettersgetCity {

    private String cityname;
    private String cityid;

    public GettersettersgetCity(String cityname, String cityid) {
        this.cityname = cityname;
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getCityid() {
        return cityid;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return cityname;
    }
}
