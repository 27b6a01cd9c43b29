package zenlazo.servicegenie;

/**
 * One task row. The manager's unassigned-complaint list (ViewAssignTaskManager) builds it with 12
 * arguments, the executive's lead list (ViewAssignTaskSalesExe) with 22. Fields a constructor does
 * not receive stay null.
 */
public class ViewAssignTaskManagerData {

    private String clientId;
    private String name;
    private String customerName;
    private String productname;
    private String mobileNo;
    private String address;
    private String pincode;
    private String status;
    private String vdate;
    private String vtime;
    private String complaintcode;
    private String timeStamp;
    private String remaks;
    private String area;
    private String nextfollowupdate;
    private String nextfollowuptime;
    private String reportTo;
    private String empcode;

    /**
     * Manager's complaint row. email is accepted but not kept.
     */
    public ViewAssignTaskManagerData(String clientId, String name, String productname, String email, String mobileNo, String address, String pincode, String status, String vdate, String vtime, String complaintcode, String reportTo) {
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

    /**
     * Executive's lead row. Callers pass "" in positions 2, 13-16, 20 and 21 (unused2 ...
     * unused21); those are not kept. Position 8 is the lead's date.
     */
    public ViewAssignTaskManagerData(String name, String unused2, String customerName, String mobileNo, String clientId, String address, String status, String timeStamp, String empcode, String remaks, String area, String pincode, String unused13, String unused14, String unused15, String unused16, String nextfollowupdate, String nextfollowuptime, String productname, String unused20, String unused21, String reportTo) {
        this.name = name;
        this.customerName = customerName;
        this.mobileNo = mobileNo;
        this.clientId = clientId;
        this.address = address;
        this.status = status;
        this.timeStamp = timeStamp;
        this.remaks = remaks;
        this.area = area;
        this.pincode = pincode;
        this.nextfollowupdate = nextfollowupdate;
        this.nextfollowuptime = nextfollowuptime;
        this.productname = productname;
        this.reportTo = reportTo;
        this.empcode = empcode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getCustomerName() {
        return customerName;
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

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getRemaks() {
        return remaks;
    }

    public String getArea() {
        return area;
    }

    public String getNextfollowupdate() {
        return nextfollowupdate;
    }

    public String getNextfollowuptime() {
        return nextfollowuptime;
    }

    public String getReportTo() {
        return reportTo;
    }

    public String getEmpcode() {
        return empcode;
    }
}
