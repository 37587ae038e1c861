package com.draviria.company.snap.Model;

import java.io.Serializable;

/**
 * One basket item: the shop (id and name), the shop's category (type and icon) and what the
 * customer asked for.
 */
public class ItemDetails implements Serializable {

    private int id;
    private String description;
    private String category_name;
    private int type;
    private String icon;

    public ItemDetails(int id, String description, String category_name, int type, String icon) {
        this.id = id;
        this.description = description;
        this.category_name = category_name;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
