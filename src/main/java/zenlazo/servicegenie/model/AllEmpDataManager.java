package zenlazo.servicegenie.model;

import zenlazo.servicegenie.AllEmpData;

/**
 * One employee row of AllEmployeeManager, held as strings just as received. activestatus holds
 * the server's Notation ("red", "green" or "orange"). This list carries no e-mail or delete flag.
 */
public class AllEmpDataManager extends AllEmpData {

    public AllEmpDataManager(String empid, String fname, String mname, String lname, String designation, String designationId, String photo, String empcode, String activestatus) {
        super(null, null, empid, fname, mname, lname, designation, designationId, photo, empcode, activestatus);
    }
}
