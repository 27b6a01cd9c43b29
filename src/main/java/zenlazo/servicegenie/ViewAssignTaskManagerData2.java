package zenlazo.servicegenie;

/**
 * The copy of an executive's lead row that ViewAssignTaskSaleExeAdapter's filter rebuilds
 * ViewAssignTaskManagerData rows from. Same 22-argument order as ViewAssignTaskManagerData's lead
 * constructor.
 */
public class ViewAssignTaskManagerData2 {

    private String name;
    private String customerName;
    private String mobileNo;
    private String clientId;
    private String address;
    private String status;
    private String timeStamp;
    private String empcode;
    private String remaks;
    private String area;
    private String pincode;
    private String nextfollowupdate;
    private String nextfollowuptime;
    private String productname;
    private String reportTo;

    /**
     * Positions 2, 13-16, 20 and 21 (unused2 ... unused21) are not kept.
     */
    public ViewAssignTaskManagerData2(String name, String unused2, String customerName, String mobileNo, String clientId, String address, String status, String timeStamp, String empcode, String remaks, String area, String pincode, String unused13, String unused14, String unused15, String unused16, String nextfollowupdate, String nextfollowuptime, String productname, String unused20, String unused21, String reportTo) {
        this.name = name;
        this.customerName = customerName;
        this.mobileNo = mobileNo;
        this.clientId = clientId;
        this.address = address;
        this.status = status;
        this.timeStamp = timeStamp;
        this.empcode = empcode;
        this.remaks = remaks;
        this.area = area;
        this.pincode = pincode;
        this.nextfollowupdate = nextfollowupdate;
        this.nextfollowuptime = nextfollowuptime;
        this.productname = productname;
        this.reportTo = reportTo;
    }

    public String getName() {
        return name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getRemaks() {
        return remaks;
    }

    public String getArea() {
        return area;
    }

    public String getPincode() {
        return pincode;
    }

    public String getNextfollowupdate() {
        return nextfollowupdate;
    }

    public String getNextfollowuptime() {
        return nextfollowuptime;
    }

    public String getProductname() {
        return productname;
    }

    public String getReportTo() {
        return reportTo;
    }
}
