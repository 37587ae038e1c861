/*
 * Shows ModelForViewAllFavoriteLocation items in favorite_location_item rows, writing each item's
 * name and address on bind. The click handler is set on every bind and captures the bound item
 * itself, so the listener receives the object rather than an index. The list and the listener come
 * from the constructor and are stored by reference.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.ModelForViewAllFavoriteLocation;
import com.draviria.company.snap.R;

import java.util.List;

/**
 * Cells of the customer's favourite places: name and address. A click hands the tapped place to
 * the listener given to the constructor.
 */
public class ViewAllFavoriteEatAdapter extends RecyclerView.Adapter<ViewAllFavoriteEatAdapter.MyViewHolder> {
    private List<ModelForViewAllFavoriteLocation> favoriteList;
    /**
     * Called on every row tap with no null check, so the listener passed to the constructor must
     * be non-null.
     */
    private ClickListener listener;

    public ViewAllFavoriteEatAdapter(Context context, List<ModelForViewAllFavoriteLocation> favoriteList, ClickListener listener) {
        this.favoriteList = favoriteList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_location_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelForViewAllFavoriteLocation item = favoriteList.get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_address.setText(item.getAddress());
        // Rebinding a recycled row replaces its previous handler, so a tap always reports the item
        // that row currently shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size; after changing the list, the caller must
        // notify the adapter.
        return favoriteList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_address;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }

    public interface ClickListener {
        void onItemClick(ModelForViewAllFavoriteLocation item);
    }
}
