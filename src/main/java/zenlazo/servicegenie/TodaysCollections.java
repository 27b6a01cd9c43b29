package zenlazo.servicegenie;

/**
 * A collection row of the dashboard lists (MainActivityAdapter's second list). It has the fields
 * of TodayComplaintsData, in the same constructor order.
 */
public class TodaysCollections extends TodayComplaintsData {

    public TodaysCollections(String assignto, String clinetid, String ph, String customerName, String address, String productname, String status, String date, String amount, String dateofcomplaint, String desc, String info, String time) {
        super(assignto, clinetid, ph, customerName, address, productname, status, date, amount, dateofcomplaint, desc, info, time);
    }
}
