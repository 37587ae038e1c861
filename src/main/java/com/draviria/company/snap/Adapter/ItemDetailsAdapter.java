/*
 * Shows ItemDetails rows with a description, a category name, a type label and a type icon, and a
 * delete button per row. The ClickListener is given to the constructor. Tapping a row's delete
 * icon only reports the row's position through onDeleteItem; the list changes only when removeItem
 * is called. removeItem removes from the same list the adapter binds from. It then sends a removal
 * notice and a range-change notice, so RecyclerView animates the row out and rebinds the rows
 * after it.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.ItemDetails;
import com.draviria.company.snap.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ItemDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ItemDetails> itemDetailsList;

    private ClickListener listener;


    /**
     * listener may be null; the delete handler checks it before each call.
     */
    public ItemDetailsAdapter(Context context, List<ItemDetails> itemDetailsList, final ClickListener listener) {
        this.context = context;
        this.itemDetailsList = itemDetailsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_details_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final ItemDetails itemDetails = itemDetailsList.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.tv_item_desc.setText(itemDetails.getDescription());
            myViewHolder.tv_cat_name.setText(itemDetails.getCategory_name());

            // Types 1 to 7 each choose a different label string, and all seven load the same icon
            // field into icon_type. Any other type value sets no label and starts no icon load.
            // Example: type 3 shows the sweets string plus the item's icon.
            switch (itemDetails.getType()) {
                case 1:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.restaurant));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 2:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.bakery));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 3:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.sweets));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 4:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.markets));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 5:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.pharmacies));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 6:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.mobile_exhibitions));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                case 7:
                    myViewHolder.tv_type.setText(context.getResources().getString(R.string.fruits));
                    Glide.with(context).load(itemDetails.getIcon()).into(myViewHolder.icon_type);
                    break;
                default:
                    break;
            }

            // The position is read at tap time, not captured at bind, so it stays right after
            // earlier rows are removed. Removal itself is left to the listener, which can call
            // removeItem.
            myViewHolder.image_delete.setOnClickListener(view -> {
                if (listener != null)
                    listener.onDeleteItem(myViewHolder.getAdapterPosition());
            });

        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_desc, tv_type, tv_cat_name;
        public LinearLayout linear_item;
        private ImageView icon_type, image_delete;

        MyViewHolder(View itemView) {
            super(itemView);

            tv_item_desc = itemView.findViewById(R.id.tv_item_desc);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name);
            linear_item = itemView.findViewById(R.id.linear_item);
            icon_type = itemView.findViewById(R.id.icon_type);
            image_delete = itemView.findViewById(R.id.image_delete);


        }

    }

    /**
     * position must be a valid index into the list, or List.remove throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void removeItem(int position) {
        itemDetailsList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rows from position onward now have new indexes, so they are marked changed and rebind.
        // Example: with 5 items, removeItem(1) leaves 4 and then reports a change starting at 1
        // with count 4.
        notifyItemRangeChanged(position, itemDetailsList.size());
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }


    public interface ClickListener {
        /**
         * Receives the adapter position read at the moment of the tap.
         */
        void onDeleteItem(int position);
    }
}
