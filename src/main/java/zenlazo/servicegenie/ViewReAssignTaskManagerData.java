package zenlazo.servicegenie;

/**
 * An assigned complaint offered for re-assignment. Email is accepted but not kept.
 */
public class ViewReAssignTaskManagerData {

    private String clientId;
    private String name;
    private String productname;
    private String mobileNo;
    private String address;
    private String pincode;
    private String status;
    private String vdate;
    private String vtime;
    private String complaintcode;
    private String reportTo;

    public ViewReAssignTaskManagerData(String clientId, String name, String productname, String email, String mobileNo, String address, String pincode, String status, String vdate, String vtime, String complaintcode, String reportTo) {
        this.clientId = clientId;
        this.name = name;
        this.productname = productname;
        this.mobileNo = mobileNo;
        this.address = address;
        this.pincode = pincode;
        this.status = status;
        this.vdate = vdate;
        this.vtime = vtime;
        this.complaintcode = complaintcode;
        this.reportTo = reportTo;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getProductname() {
        return productname;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getStatus() {
        return status;
    }

    public String getVdate() {
        return vdate;
    }

    public String getVtime() {
        return vtime;
    }

    public String getComplaintcode() {
        return complaintcode;
    }

    public String getReportTo() {
        return reportTo;
    }
}
