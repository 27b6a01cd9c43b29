package zenlazo.servicegenie.model;

/**
 * One tracked location point kept in DatabaseHandler until it is uploaded. The date is stored as
 * yyyy-MM-dd. An address that is null is kept as "", which the upload treats as "geocode now".
 */
public class Getterssetterslatlon {

    private String lat;
    private String lon;
    private String empcode;
    private String companycode;
    private String date;
    private String time;
    private String address;
    private String batterylevel;

    public Getterssetterslatlon(String lat, String lon, String empcode, String companycode, String date, String time, String address, String batterylevel) {
        this.lat = lat;
        this.lon = lon;
        this.empcode = empcode;
        this.companycode = companycode;
        this.date = date;
        this.time = time;
        this.address = address == null ? "" : address;
        this.batterylevel = batterylevel;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getCompanycode() {
        return companycode;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getBatterylevel() {
        return batterylevel;
    }
}
