package zenlazo.servicegenie;

/**
 * An employee offered for assignment: employee code as id, and name. toString returns the name.
 */
public class GettersettersAddDept {

    private String id;
    private String name;

    public GettersettersAddDept(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
