package zenlazo.servicegenie;

/**
 * A service sub-category shown on the customer's home screen.
 */
public class CategoryList {

    private String name;
    private String id;

    public CategoryList(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
