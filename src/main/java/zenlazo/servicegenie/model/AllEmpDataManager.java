package zenlazo.servicegenie.model;

/**
 * One employee row of AllEmployeeManager, held as strings just as received. activestatus holds
 * the server's Notation ("red", "green" or "orange").
 */
public class AllEmpDataManager {

    private String empid;
    private String fname;
    private String mname;
    private String lname;
    private String designation;
    private String designationId;
    private String photo;
    private String empcode;
    private String activestatus;

    public AllEmpDataManager(String empid, String fname, String mname, String lname, String designation, String designationId, String photo, String empcode, String activestatus) {
        this.empid = empid;
        this.fname = fname;
        this.mname = mname;
        this.lname = lname;
        this.designation = designation;
        this.designationId = designationId;
        this.photo = photo;
        this.empcode = empcode;
        this.activestatus = activestatus;
    }

    public String getEmpid() {
        return empid;
    }

    public String getFname() {
        return fname;
    }

    public String getMname() {
        return mname;
    }

    public String getLname() {
        return lname;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDesignationId() {
        return designationId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getActivestatus() {
        return activestatus;
    }
}
