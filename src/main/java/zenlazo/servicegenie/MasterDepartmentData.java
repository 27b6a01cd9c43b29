/*
 * Holds one department's name and id; toString returns just the name.
 */
package zenlazo.servicegenie;

public class MasterDepartmentData {
    String dep_Name;
    String dept_id;

    public MasterDepartmentData(String dep_Name, String dept_id) {
        this.dep_Name = dep_Name;
        this.dept_id = dept_id;
    }

    public String getDep_Name() {
        return dep_Name;
    }

    public void setDep_Name(String dep_Name) {
        this.dep_Name = dep_Name;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String toString() {
        return dep_Name;
    }

    /**
     * True only for a GettersettersAddDept whose name equals dep_Name and whose id equals dept_id,
     * where two null ids count as equal. Any other argument, including another
     * MasterDepartmentData, gives false.
     */
    public boolean equals(Object object)
    {
        boolean valueEqual = false;
        if (object instanceof GettersettersAddDept)
        {
            GettersettersAddDept dept = (GettersettersAddDept) object;
            if ((dept.getName().equals(this.dep_Name))&&
                    (dept.getId() == null ? this.dept_id == null : dept.getId().equals(this.dept_id)))
            {
                return true;
            }
        }
        return valueEqual;
    }

}
