package com.draviria.company.snap.Model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One past order in the orders list: its texts and the trip's start and end on the map.
 */
public class MapLocation {

    public int id;
    public String customer;
    public String price;
    public String trip_distance;
    public String trip_tim;
    public String time;
    public String date;
    public LatLng from_place;
    public LatLng to_place;

    public MapLocation(int id, String customer, String price, String trip_distance, String trip_tim,
                       String time, String date, LatLng from_place, LatLng to_place) {
        this.id = id;
        this.customer = customer;
        this.price = price;
        this.trip_distance = trip_distance;
        this.trip_tim = trip_tim;
        this.time = time;
        this.date = date;
        this.from_place = from_place;
        this.to_place = to_place;
    }
}
