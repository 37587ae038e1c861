package com.draviria.company.snap.Model;

/**
 * A favourite place from customerFavoriteLocation; Gson fills the fields by their JSON names.
 */
public class ModelForViewAllFavoriteLocation {

    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
