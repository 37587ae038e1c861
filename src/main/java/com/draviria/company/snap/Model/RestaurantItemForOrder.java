package com.draviria.company.snap.Model;

/**
 * One basket item of a shop order as sent to the server: the shop's id and what to get there.
 */
public class RestaurantItemForOrder {

    private int id;
    private String description;

    public RestaurantItemForOrder(int id, String description) {
        this.id = id;
        this.description = description;
    }
}
