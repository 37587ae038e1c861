package com.draviria.company.snap.Model;

/**
 * An online driver's position, read from "employee_online/<id>/Location" in Firebase.
 */
public class Locations {

    private String employee_id;
    private String latitude;
    private String longitude;

    public String getEmployee_id() {
        return employee_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
