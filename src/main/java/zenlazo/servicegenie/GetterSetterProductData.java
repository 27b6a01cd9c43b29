/*
 * Holds one product row as plain strings: category and subcategory ids and names, company code,
 * model number, name, image and product id. Values are set through the constructor or setters and
 * read back through getters. toString returns the product name, so anything that shows the object
 * as text shows that name. equals treats two rows as the same product when both their names and
 * their product ids match.
 */
package zenlazo.servicegenie;

public class GetterSetterProductData {

    /**
     * The ids are strings too, so comparisons are textual: "01" and "1" are different ids.
     */
    private String CategoryID;
    private String SubCategoryID;
    private String CategoryName;
    private String SubCategoryName;
    private String pcompanyCode;
    private String ModelNo;
    private String ProductName;
    private String ProductImg;
    private String ProductID;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getSubCategoryID() {
        return SubCategoryID;
    }

    public void setSubCategoryID(String subCategoryID) {
        SubCategoryID = subCategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        SubCategoryName = subCategoryName;
    }

    public String getPcompanyCode() {
        return pcompanyCode;
    }

    public void setPcompanyCode(String pcompanyCode) {
        this.pcompanyCode = pcompanyCode;
    }

    public String getModelNo() {
        return ModelNo;
    }

    public void setModelNo(String modelNo) {
        ModelNo = modelNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImg() {
        return ProductImg;
    }

    public void setProductImg(String productImg) {
        ProductImg = productImg;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    /**
     * Takes the values in the same order as the fields are declared and stores them unchanged,
     * nulls included.
     */
    public GetterSetterProductData(String categoryID, String subCategoryID, String categoryName,
                                   String subCategoryName, String pcompanyCode, String modelNo,
                                   String productName, String productImg, String productID) {
        CategoryID = categoryID;
        SubCategoryID = subCategoryID;
        CategoryName = categoryName;
        SubCategoryName = subCategoryName;
        this.pcompanyCode = pcompanyCode;
        ModelNo = modelNo;
        ProductName = productName;
        ProductImg = productImg;
        ProductID = productID;
    }

    @Override
    public String toString()
    {
        return ProductName;
    }

    @Override
    public boolean equals(Object pobj) {
        if(pobj instanceof GetterSetterProductData)
        {
            return ((GetterSetterProductData) pobj).getProductName().equals(ProductName)
                    &&
                    (ProductID == null
                            ? ((GetterSetterProductData) pobj).getProductID() == null
                            : ProductID.equals(((GetterSetterProductData) pobj).getProductID()));
        }
        return false;
    }
}
