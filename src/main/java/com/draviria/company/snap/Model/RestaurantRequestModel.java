package com.draviria.company.snap.Model;

/**
 * One requested item of a shop order, read from "orders/<id>/shopItems" in Firebase.
 */
public class RestaurantRequestModel {

    private String resturant;
    private String name;
    private String category;
    private int is_done;

    public String getResturant() {
        return resturant;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getIs_done() {
        return is_done;
    }
}
