/*
 * Holds the fields of a complaint being entered: customer name, address, mobile number, pin,
 * landmarks, serial number and description. Everything is set through the constructor and read
 * back through getters, and the setters change single fields afterwards without any checks.
 */
package zenlazo.servicegenie;

public class GetterSetterInsertComplaint {

    private String custname;
    private String add,genderr,stat,cite;
    /**
     * Mobile number and pin are strings, so leading zeros and a plus sign are kept exactly as
     * typed.
     */
    private String mobilenum;
    private String pin;
    private String landmarks;
    private String serialnumb;
    private String descrip;

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getLandmarks() {
        return landmarks;
    }

    public void setLandmarks(String landmarks) {
        this.landmarks = landmarks;
    }

    public String getSerialnumb() {
        return serialnumb;
    }

    public void setSerialnumb(String serialnumb) {
        this.serialnumb = serialnumb;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    /**
     * The argument order here differs from the field order, with city first, so callers must pass
     * the values positionally in exactly this sequence; nulls are stored as given.
     */
    public GetterSetterInsertComplaint(String city,String custname, String add, String mobilenum,String pin, String landmarks, String serialnumb, String descrip) {
        this.cite = city;
        this.custname = custname;
        this.add = add;
        this.mobilenum = mobilenum;
        this.pin = pin;
        this.landmarks = landmarks;
        this.serialnumb = serialnumb;
        this.descrip = descrip;
    }
}
