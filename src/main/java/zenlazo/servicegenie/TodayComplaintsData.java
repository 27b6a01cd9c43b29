package zenlazo.servicegenie;

/**
 * A complaint row shown by MainActivityAdapter. info names the list the row came from (for example
 * "PendingComplaintPerDay") and decides which rows of the card are visible.
 */
public class TodayComplaintsData {

    private String assignto;
    private String clinetid;
    private String ph;
    private String customerName;
    private String address;
    private String productname;
    private String status;
    private String date;
    private String amount;
    private String dateofcomplaint;
    private String info;
    private String time;

    /**
     * Every argument is a String, so callers must keep this exact order. desc is accepted but not
     * kept.
     */
    public TodayComplaintsData(String assignto, String clinetid, String ph, String customerName, String address, String productname, String status, String date, String amount, String dateofcomplaint, String desc, String info, String time) {
        this.assignto = assignto;
        this.clinetid = clinetid;
        this.ph = ph;
        this.customerName = customerName;
        this.address = address;
        this.productname = productname;
        this.status = status;
        this.date = date;
        this.amount = amount;
        this.dateofcomplaint = dateofcomplaint;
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

    public String getCustomerName() {
        return customerName;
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

    public String getDateofcomplaint() {
        return dateofcomplaint;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
