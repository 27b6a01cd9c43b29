package zenlazo.servicegenie;

/**
 * A main complaint category. Only the category id and name are kept; toString returns the name.
 */
public class GetterSetterMainCategory {

    private String categoryid;
    private String categoryname;

    /**
     * Callers pass "" for subcategoryid, subcategoryname, categryid and procuctid, which are not
     * kept.
     */
    public GetterSetterMainCategory(String subcategoryid, String categoryid, String subcategoryname, String categoryname, String categryid, String procuctid) {
        this.categoryid = categoryid;
        this.categoryname = categoryname;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    /**
     * Shown by ArrayAdapter, so the autocomplete list displays the name.
     */
    @Override
    public String toString() {
        return categoryname;
    }
}
