/*
 * Holds one designation's name and id; toString returns just the name.
 */
package zenlazo.servicegenie;

public class MasterDesignationData {

    String designation_Name;
    String designation_id;

    /**
     * Leaves both fields null, so toString returns null until the setters fill them.
     */
    public MasterDesignationData() {
    }

    public MasterDesignationData(String designation_Name, String designation_id) {
        this.designation_Name = designation_Name;
        this.designation_id = designation_id;
    }

    public String getDesignation_Name() {
        return designation_Name;
    }

    public void setDesignation_Name(String designation_Name) {
        this.designation_Name = designation_Name;
    }

    public String getDesignation_id() {
        return designation_id;
    }

    public void setDesignation_id(String designation_id) {
        this.designation_id = designation_id;
    }

    public String toString() {
        return designation_Name;
    }

    /**
     * Matches only a GettersettersAddDept with the same name and id, where two null ids count as
     * equal. Every other object, including another MasterDesignationData, is unequal.
     */
    public boolean equals(Object object)
    {
        boolean valueEqual = false;
        if (object instanceof GettersettersAddDept)
        {
            GettersettersAddDept dept = (GettersettersAddDept) object;
            if ((dept.getName().equals(this.designation_Name))&&
                    (dept.getId() == null ? this.designation_id == null : dept.getId().equals(this.designation_id)))
            {
                return true;
            }
        }
        return valueEqual;
    }

}
