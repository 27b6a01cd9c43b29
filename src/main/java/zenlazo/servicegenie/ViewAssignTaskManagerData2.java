package zenlazo.servicegenie;

/**
 * The copy of an executive's lead row that ViewAssignTaskSaleExeAdapter's filter rebuilds
 * ViewAssignTaskManagerData rows from. Same 22-argument order as ViewAssignTaskManagerData's lead
 * constructor.
 */
public class ViewAssignTaskManagerData2 extends ViewAssignTaskManagerData {

    public ViewAssignTaskManagerData2(String name, String unused2, String customerName, String mobileNo, String clientId, String address, String status, String timeStamp, String empcode, String remaks, String area, String pincode, String unused13, String unused14, String unused15, String unused16, String nextfollowupdate, String nextfollowuptime, String productname, String unused20, String unused21, String reportTo) {
        super(name, unused2, customerName, mobileNo, clientId, address, status, timeStamp, empcode, remaks, area, pincode, unused13, unused14, unused15, unused16, nextfollowupdate, nextfollowuptime, productname, unused20, unused21, reportTo);
    }
}
