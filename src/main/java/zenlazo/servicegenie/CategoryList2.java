package zenlazo.servicegenie;

/**
 * The copy of a sub-category that HomeActivityAdapter's filter rebuilds CategoryList rows from.
 */
public class CategoryList2 {

    private String name;
    private String id;

    public CategoryList2(String name, String id) {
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
