package zenlazo.servicegenie;

/**
 * The copy of a complaint row that MainActivityAdapter's filter rebuilds TodayComplaintsData rows
 * from.
 */
public class TodaysCollections {

    private String assignto;
    private String clinetid;
    private String ph;
    private String customerName;
    private String address;
    private String productname;
    private String status;
    private String date;
    private String dateofcomplaint;
    private String info;

    /**
     * Every argument is a String, so callers must keep this exact order. desc is accepted but not
     * kept. amount and time are not kept.
     */
    public TodaysCollections(String assignto, String clinetid, String ph, String customerName, String address, String productname, String status, String date, String amount, String dateofcomplaint, String desc, String info, String time) {
        this.assignto = assignto;
        this.clinetid = clinetid;
        this.ph = ph;
        this.customerName = customerName;
        this.address = address;
        this.productname = productname;
        this.status = status;
        this.date = date;
        this.dateofcomplaint = dateofcomplaint;
        this.info = info;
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

    public String getDateofcomplaint() {
        return dateofcomplaint;
    }

    public String getInfo() {
        return info;
    }
}
