package net.dorlevex.basketapp.model;

/**
 * One category (id and name). Both start as "" so neither getter returns null.
 */
public class CategoryModel {

    private String categoryId = "";
    private String categoryName = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
