/*
 * Holds one bookmark's text fields and two integer flags through plain getters and setters with no
 * checks or logic. The two integer fields have setters only in this class.
 */
package net.dorlevex.basketapp.model;

/**
 * One bookmark as read from the bookmark JSON. The String fields start as "" so no getter returns null.
 */
public class BookmarkModel {

    /**
     * The "" defaults keep getters non-null only until a setter runs; setters store whatever they
     * are given, so a null passed in is returned as null.
     */
    private String bookmarkId = "";
    private String url = "";
    private String title = "";
    private String tags = "";
    private String description = "";
    private String note = "";
    private String articleName = "";
    private String imageName = "";
    private String color = "";
    /**
     * url_type and the getter/setter pair named after it keep this exact spelling, like
     * catgoryName below; renaming them means changing every caller.
     */
    private String url_type = "";
    private String categoryId = "";
    /**
     * Filled with the category's name, which the test in this project compares with the category
     * given when the bookmark was added.
     */
    private String catgoryName = "";
    /**
     * Both ints default to 0 until setAddedpurp or setExtractstatus is called.
     */
    private int addedpurp;
    private int extractstatus;

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCatgoryName() {
        return catgoryName;
    }

    public void setCatgoryName(String catgoryName) {
        this.catgoryName = catgoryName;
    }

    public void setAddedpurp(int addedpurp) {
        this.addedpurp = addedpurp;
    }

    public void setExtractstatus(int extractstatus) {
        this.extractstatus = extractstatus;
    }
}
