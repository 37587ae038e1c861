package com.draviria.company.snap.Model;

/**
 * The free-text request of a quick order and the place it is for, sent to the server as JSON.
 */
public class QuickRequestItem {

    private String description;
    private double latitude;
    private double longitude;
    private String address;

    public QuickRequestItem(String description, double latitude, double longitude, String address) {
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
