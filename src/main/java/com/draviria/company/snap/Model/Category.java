package com.draviria.company.snap.Model;

/**
 * A shop category from getCategory; Gson fills the fields by their JSON names.
 */
public class Category {

    private int id;
    private String name;
    private String icon;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }
}
