package zenlazo.servicegenie;

/**
 * Service category id and name, id first. toString returns the name.
 */
public class GetterSetterServiceCategory {

    private String sid;
    private String sname;

    public GetterSetterServiceCategory(String sid, String sname) {
        this.sid = sid;
        this.sname = sname;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return sname;
    }
}
