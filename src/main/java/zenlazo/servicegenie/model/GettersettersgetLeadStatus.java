package zenlazo.servicegenie.model;

/**
 * A lead status and its id, as listed by Employee/GetStatus.
 */
public class GettersettersgetLeadStatus {

    private String status;
    private String id;

    public GettersettersgetLeadStatus(String status, String id) {
        this.status = status;
        this.id = id;
    }
}
