package zenlazo.servicegenie;

/**
 * State name and id. toString returns the name.
 */
public class GettersettersgetState {

    private String statename;
    private String stateid;

    public GettersettersgetState(String statename, String stateid) {
        this.statename = statename;
        this.stateid = stateid;
    }

    public String getStatename() {
        return statename;
    }

    public String getStateid() {
        return stateid;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return statename;
    }
}
