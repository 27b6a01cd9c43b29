package zenlazo.servicegenie;

/**
 * Sub-category name and id, name first. toString returns the name.
 */
public class GetterSettersubCategory {

    private String subcategoryid;
    private String subcategoryname;

    public GetterSettersubCategory(String subcategoryname, String subcategoryid) {
        this.subcategoryid = subcategoryid;
        this.subcategoryname = subcategoryname;
    }

    public String getSubcategoryid() {
        return subcategoryid;
    }

    public String getSubcategoryname() {
        return subcategoryname;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return subcategoryname;
    }
}
