package com.draviria.company.snap.Model;

/**
 * The driver of a tracked order, read from the order's "employee" child in Firebase.
 */
public class Employee {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
