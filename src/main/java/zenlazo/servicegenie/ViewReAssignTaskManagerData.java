package zenlazo.servicegenie;

/**
 * An assigned complaint offered for re-assignment: the manager's complaint row of
 * ViewAssignTaskManagerData, in the same constructor order.
 */
public class ViewReAssignTaskManagerData extends ViewAssignTaskManagerData {

    public ViewReAssignTaskManagerData(String clientId, String name, String productname, String email, String mobileNo, String address, String pincode, String status, String vdate, String vtime, String complaintcode, String reportTo) {
        super(clientId, name, productname, email, mobileNo, address, pincode, status, vdate, vtime, complaintcode, reportTo);
    }
}
