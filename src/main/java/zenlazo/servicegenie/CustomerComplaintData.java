package zenlazo.servicegenie;

/**
 * A complaint row of the customer's list (ComplaintActivityAdapter). It has the fields of
 * TodayComplaintsData, in the same constructor order.
 */
public class CustomerComplaintData extends TodayComplaintsData {

    public CustomerComplaintData(String assignto, String clinetid, String ph, String customerName, String address, String productname, String status, String date, String amount, String dateofcomplaint, String desc, String info, String time) {
        super(assignto, clinetid, ph, customerName, address, productname, status, date, amount, dateofcomplaint, desc, info, time);
    }
}
