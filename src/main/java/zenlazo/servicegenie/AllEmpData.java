/*
 * Holds one employee row as plain strings, filled from a JSON list entry by AllEmployee and read
 * by AllEmployeeAdapter when a row is bound. The constructor sets eleven of the fourteen fields.
 * Company name, address and date-time stay null until their setters are called. Flags such as the
 * delete marker and the designation ID are kept as text, so callers compare them with string
 * equality, for example isdelete against "0" and designationId against "1".
 */
package zenlazo.servicegenie;

public class AllEmpData {

    /**
     * Stored under this capitalised name, so the constructor's parameter emailID does not shadow
     * it and the assignment needs no this prefix.
     */
    private String EmailID;

    /**
     * Delete marker kept as text; AllEmployee only constructs objects whose value is "0".
     */
    private String isdelete;

    public AllEmpData(String emailID, String isdelete, String empid, String fname, String mname, String lname, String designation, String designationId, String photo, String empcode, String activestatus) {
        EmailID = emailID;
        this.isdelete = isdelete;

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

    public String getCompanyname() {
        return companyname;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    /**
     * The constructor does not set this; it is null unless setCompanyname is called.
     */
    private String companyname;

    public String getAdrs() {
        return adrs;
    }

    public void setAdrs(String adrs) {
        this.adrs = adrs;
    }

    private String adrs;

    public String getDatetime() {
        return datetime;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Like companyname and adrs, the constructor leaves this null.
     */
    private String datetime;

    private String empid;
    private String fname;
    private String mname;
    private String lname;
    private String designation;
    /**
     * The adapter compares this as text; the value "1" hides that row's status, view and map
     * buttons.
     */
    private String designationId;
    private String photo;
    private String empcode;
    /**
     * Colour name such as "red", "orange" or "green", taken from the Notation field of the
     * response and mapped to a location icon by the adapter.
     */
    private String activestatus;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmpcode() {
        return empcode;
    }

    public void setEmpcode(String empcode) {
        this.empcode = empcode;
    }

    public String getActivestatus() {
        return activestatus;
    }

    public void setActivestatus(String activestatus) {
        this.activestatus = activestatus;
    }
}
