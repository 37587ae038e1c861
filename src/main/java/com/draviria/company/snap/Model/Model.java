package com.draviria.company.snap.Model;

/**
 * One requested item of a quick order, read from "orders/<id>/items" in Firebase.
 */
public class Model {

    private String description;
    private int is_done;

    public String getDescription() {
        return description;
    }

    public int getIs_done() {
        return is_done;
    }
}
