package com.draviria.company.snap.Model;

/**
 * A shop of a category from getsubCategory; Gson fills the fields by their JSON names.
 */
public class Restaurant {

    private int id;
    private String name;
    private String address;
    private String logo;

    public Restaurant(int id, String name, String address, String logo) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }
}
