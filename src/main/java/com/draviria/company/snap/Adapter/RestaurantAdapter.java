/*
 * Binds a list of Restaurant objects to inflated restaurant_item rows. Each bind writes the name
 * and address text and has Glide load the logo into the image view, using the context given to the
 * constructor. Each holder sets its click handler once, when it is created. That handler forwards
 * the row's adapter position to whatever listener is set at the moment of the click.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.Restaurant;
import com.draviria.company.snap.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid cells of shops: logo, name and address. Clicks are reported by position through an
 * optional ClickListener.
 */
public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.MyViewHolder> {
    private Context context;
    /**
     * Only the reference is stored, so changes the caller makes to this list show only after the
     * caller notifies the adapter.
     */
    private List<Restaurant> restaurantList;

    private ClickListener listener;

    public RestaurantAdapter(Context context, List<Restaurant> restaurantList) {
        this.context = context;
        this.restaurantList = restaurantList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restaurant_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Restaurant restaurant = restaurantList.get(position);
        holder.tv_name.setText(restaurant.getName());
        holder.tv_address.setText(restaurant.getAddress());
        // Glide is tied to the constructor's context, and each bind starts a new load into the
        // holder's reused ImageView.
        Glide.with(context).load(restaurant.getLogo()).into(holder.iv_logo);
    }

    @Override
    public int getItemCount() {
        return restaurantList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_logo;
        private TextView tv_name, tv_address;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);

            // Both the listener field and getAdapterPosition() are read at click time. A listener
            // set after the rows were built still receives clicks, and the reported index is the
            // row's current place, not the one it had when bound.
            itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onClickItem(getAdapterPosition());
            });
        }
    }

    public interface ClickListener {
        void onClickItem(int position);
    }

    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public ClickListener getListener() {
        return listener;
    }
}
