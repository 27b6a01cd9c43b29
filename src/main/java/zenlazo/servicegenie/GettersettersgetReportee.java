package zenlazo.servicegenie;

/**
 * An employee a new employee can report to. Id comes first; toString returns the name, which is
 * what Add_Employee sends as ReportingTo.
 */
public class GettersettersgetReportee {

    private String empid;
    private String empname;

    public GettersettersgetReportee(String empid, String empname) {
        this.empid = empid;
        this.empname = empname;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    /**
     * Shown by ArrayAdapter, so spinners and autocomplete lists display the name.
     */
    @Override
    public String toString() {
        return empname;
    }
}
