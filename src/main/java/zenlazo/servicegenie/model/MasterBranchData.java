package zenlazo.servicegenie.model;

/**
 * Branch name and id, name first. toString returns the name.
 */
public class MasterBranchData {

    private String branch_id;
    private String branch_name;

    public MasterBranchData(String branch_name, String branch_id) {
        this.branch_id = branch_id;
        this.branch_name = branch_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return branch_name;
    }
}
