package zenlazo.servicegenie;

/**
 * Backlog complaint row. Only named as the element type of the adapters' unused leadList3.
 */
public class BacklogsData {
}
