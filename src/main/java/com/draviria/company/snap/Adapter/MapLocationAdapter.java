/*
 * Binds a list of MapLocation orders to rows that each show the customer, price, trip distance and
 * time, date, clock time and a small Google map. setMapLocations must be called before the list
 * shows anything; until then getItemCount returns 0. Every MapView created for a row is kept in a
 * set, exposed through getMapViews to code outside the adapter. Row taps go to the ClickListener
 * passed in with the list.
 */
package com.draviria.company.snap.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.MapLocation;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.MapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

public class MapLocationAdapter extends RecyclerView.Adapter<MapLocationViewHolder> {

    private ArrayList<MapLocation> mMapLocations;
    /**
     * Grows by one for each holder created and nothing here removes entries, so it holds every
     * MapView this adapter has inflated.
     */
    private HashSet<MapView> mMapViews = new HashSet<>();
    SimpleDateFormat formatter1, formatter;

    private FooterViewHolder fh;
    private final int FOOTER_VIEW = 1;
    private ClickListener listener;

    /**
     * Sends no change notification, so a list set after the adapter is attached shows only after a
     * notify call. The list is kept by reference.
     */
    public void setMapLocations(ArrayList<MapLocation> mapLocations, ClickListener listener) {
        mMapLocations = mapLocations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MapLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_order_item, parent, false);
        MapLocationViewHolder mapHolder = new MapLocationViewHolder(parent.getContext(), view);
        mMapViews.add(mapHolder.mapView);

        return mapHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MapLocationViewHolder mapLocationViewHolder, int position) {
        MapLocation mapLocation = mMapLocations.get(position);
        // The tag carries the bound item, so code holding only the row view can get its
        // MapLocation back.
        mapLocationViewHolder.itemView.setTag(mapLocation);
        mapLocationViewHolder.tv_name.setText(mapLocation.customer);


        mapLocationViewHolder.tv_price.setText(mapLocation.price);
        // Distance and trip time are shown as the raw values with fixed suffixes appended; for
        // example, a distance of 12 shows as "12KM".
        mapLocationViewHolder.tv_distance.setText(mapLocation.trip_distance + "KM");
        mapLocationViewHolder.tv_trip_time.setText(mapLocation.trip_tim + "min");


        mapLocationViewHolder.tv_clock.setText(mapLocation.time);
        mapLocationViewHolder.tv_date.setText(mapLocation.date);

        // Hands the location to the holder, which draws it now if its map is ready, or later in
        // onMapReady.
        mapLocationViewHolder.setMapLocation(mapLocation);

        // Set on each bind; the position is read at tap time so it stays correct after rows move.
        mapLocationViewHolder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onClickItem(mapLocationViewHolder.getAdapterPosition());
        });
    }

    public FooterViewHolder getFooterView() {
        return fh;
    }

    @Override
    public int getItemCount() {
        // Covers the time before setMapLocations has been called.
        if (mMapLocations == null) {
            return 0;
        } else {

            return mMapLocations.size();
        }


    }

    public HashSet<MapView> getMapViews() {
        return mMapViews;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loading;

        FooterViewHolder(View v) {
            super(v);
            loading = v.findViewById(R.id.progressBar);
        }

        public ProgressBar getLoading() {
            return loading;
        }

        public void setLoading(ProgressBar loading) {
            this.loading = loading;
        }
    }

    public interface ClickListener {
        void onClickItem(int position);
    }
}
