/*
 * Holds one order row's text views and its MapView, and shows the order's start and end points as
 * two markers on that map. The map arrives asynchronously through onMapReady. setMapLocation
 * stores the location and draws only if the GoogleMap is already there. onMapReady draws whatever
 * location was stored before it arrived, so either order of calls ends with the markers shown.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.MapLocation;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapLocationViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

    TextView tv_name, tv_date,
            tv_price, tv_clock, tv_trip_time,
            tv_distance;


    MapView mapView;
    private MapLocation mMapLocation;
    private GoogleMap mGoogleMap;
    private Context mContext;

    MapLocationViewHolder(final Context context, View itemView) {
        super(itemView);

        mContext = context;
        // Initialize the views
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_date = itemView.findViewById(R.id.tv_date);


        tv_price = itemView.findViewById(R.id.tv_price);
        tv_clock = itemView.findViewById(R.id.tv_clock);
        tv_trip_time = itemView.findViewById(R.id.tv_trip_time);

        tv_distance = itemView.findViewById(R.id.tv_distance);

        mapView =  itemView.findViewById(R.id.list_item_map_view_mapview);
        // A MapView needs its onCreate call before it can render; null passes no saved state to
        // restore.
        mapView.onCreate(null);
        // This holder is the callback; onMapReady runs later on the main thread.
        mapView.getMapAsync(this);

    }


    void setMapLocation(MapLocation mapLocation) {
        mMapLocation = mapLocation;
        // Check if the map is ready
        if (mGoogleMap != null) {
            updateMapContents();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // The style comes from a raw JSON resource and is applied once per map, before any markers
        // are added.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.canny_map_style));

        MapsInitializer.initialize(mContext);

        // The map view is resumed directly here, since nothing in this class receives Activity
        // lifecycle calls.
        mapView.onResume();

        mapView.onEnterAmbient(null);

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Draws a location that was bound before the map finished loading.
        if (mMapLocation != null) {
            updateMapContents();
        }
    }

    /**
     * Requires both mGoogleMap and mMapLocation to be non-null; both callers check this first.
     */
    private void updateMapContents() {
        // Since the mapView is re-used, need to remove pre-existing mapView features.
        mGoogleMap.clear();

        mGoogleMap.addMarker(new MarkerOptions().position(mMapLocation.from_place));
        mGoogleMap.addMarker(new MarkerOptions().position(mMapLocation.to_place));

        // The camera centres on from_place at zoom 10 and does not fit to_place, so a far end
        // point can fall outside the visible map.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mMapLocation.from_place, 10);
        mGoogleMap.moveCamera(cameraUpdate);
    }
}
