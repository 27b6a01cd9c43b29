package zenlazo.servicegenie;

/**
 * A customer's complaint row shown by ComplaintActivityAdapter. clinetid holds the ComplaintID and
 * ph the ComplaintCode.
 */
public class CustomerComplaintData {

    private String assignto;
    private String clinetid;
    private String ph;
    private String address;
    private String productname;
    private String status;
    private String date;
    private String amount;
    private String info;
    private String time;

    /**
     * Same argument order as TodayComplaintsData. customerName, dateofcomplaint and desc are not
     * kept.
     */
    public CustomerComplaintData(String assignto, String clinetid, String ph, String customerName, String address, String productname, String status, String date, String amount, String dateofcomplaint, String desc, String info, String time) {
        this.assignto = assignto;
        this.clinetid = clinetid;
        this.ph = ph;
        this.address = address;
        this.productname = productname;
        this.status = status;
        this.date = date;
        this.amount = amount;
        this.info = info;
        this.time = time;
    }

    public String getAssignto() {
        return assignto;
    }

    public String getClinetid() {
        return clinetid;
    }

    public String getPh() {
        return ph;
    }

    public String getAddress() {
        return address;
    }

    public String getProductname() {
        return productname;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
