package zenlazo.servicegenie;

/**
 * Client row. Only named as the element type of the complaint screens' unused departmentlist.
 */
public class GeetersSettersClientData {
}
