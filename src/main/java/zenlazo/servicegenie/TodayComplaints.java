package zenlazo.servicegenie;

/**
 * One of today's assigned visits, as listed under ListAssignTask by
 * AssignTask/ComplaintNotAssigned. Latitude and longitude are kept but not read.
 */
public class TodayComplaints {

    private String id;
    private String name;
    private String address;
    private String lati;
    private String longi;
    private String mobile;
    private String time;

    public TodayComplaints(String id, String name, String address, String lati, String longi, String mobile, String time) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.lati = lati;
        this.longi = longi;
        this.mobile = mobile;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }
}
