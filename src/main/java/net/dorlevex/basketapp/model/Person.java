package net.dorlevex.basketapp.model;

/**
 * A contact row for ContactAdapter: name, e-mail and whether it is ticked.
 */
public class Person {

    private String name;
    private String email;
    private boolean selected;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
