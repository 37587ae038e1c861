/*
 * Shows Category items in a RecyclerView. Each row is a card with the category's name as text and
 * its image, loaded by Glide, as the card's background. The adapter reads the list it was given at
 * construction on every bind and count, so changes to that list show only after the usual notify
 * calls. A tap on a row goes to the single ClickListener set with setClickListener, which receives
 * the row's adapter position; with no listener set, taps do nothing.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.GlideApp;
import com.draviria.company.snap.Model.Category;
import com.draviria.company.snap.R;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference as passed in; getItemCount and onBindViewHolder read it directly.
     */
    private List<Category> categoryList;

    /**
     * Null until setClickListener is called; the row click handler checks for null before calling
     * it.
     */
    private ClickListener listener;

    public CategoriesAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while passing parent
        // still lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so this check always passes for holders from
        // onCreateViewHolder.
        if (holder instanceof MyViewHolder) {
            final Category category = categoryList.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.tv_name.setText(category.getName());

            // The loaded Drawable becomes the card's background rather than the content of an
            // ImageView, so a custom target receives it instead of loading straight into a view.
            // The target is the card's: a reused card's earlier load is cancelled.
            GlideApp.with(context).load(category.getImage()).into(new CustomViewTarget<LinearLayout, Drawable>(myViewHolder.linear_card) {
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                }

                // A failed load changes nothing, so the card keeps its current background.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // View.setBackground(Drawable) exists from API 16 (JELLY_BEAN); on older
                    // devices the loaded image is not applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myViewHolder.linear_card.setBackground(resource);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        public LinearLayout linear_card;

        MyViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            linear_card = itemView.findViewById(R.id.linear_card);

            // The listener is set once per holder, not per bind, so the position is read with
            // getAdapterPosition() at tap time; it can be NO_POSITION (-1) while a layout update
            // for the row is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickItem(getAdapterPosition());
                }
            });

        }

    }

    public interface ClickListener {
        void onClickItem(int position);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public ClickListener getListener() {
        return listener;
    }
}
