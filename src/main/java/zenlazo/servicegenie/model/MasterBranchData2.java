/*
 * Holds one branch with its state and city ids and names, all strings set once in the constructor
 * and read back through getters, with nothing checked or converted.
 */
package zenlazo.servicegenie.model;

/**
 * One branch row of MasterBranch, with its state and city.
 */
public class MasterBranchData2 {

    private String branch_name;
    private String branch_id;
    private String sateteid;
    private String cityid;
    private String statename;
    private String cityname;

    /**
     * Arguments run name, id, state id, city id, state name, city name; since all are strings,
     * swapping two compiles and only shows as wrong data.
     */
    public MasterBranchData2(String branch_name, String branch_id, String sateteid, String cityid, String statename, String cityname) {
        this.branch_name = branch_name;
        this.branch_id = branch_id;
        this.sateteid = sateteid;
        this.cityid = cityid;
        this.statename = statename;
        this.cityname = cityname;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getSateteid() {
        return sateteid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getStatename() {
        return statename;
    }

    public String getCityname() {
        return cityname;
    }
}
