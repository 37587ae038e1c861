/*
 * Lists MealDetails rows, each with an image, a count and plus and minus buttons that change the
 * meal's amount. The count shown in the row's TextView is where each step starts: a tap parses it,
 * adds or subtracts one, and writes the new value back to both the TextView and the MealDetails
 * object. Only then is the optional ClickListener told the row's position. These buttons never
 * take an amount below zero; a minus tap at zero shows a short toast instead. The constructor
 * casts the RecyclerView's layout manager to LinearLayoutManager, so any other layout manager type
 * throws ClassCastException.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.draviria.company.snap.Model.MealDetails;
import com.draviria.company.snap.R;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class ChooseMealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MealDetails> mealDetailsList;
    private RecyclerView myRecyclerView;
    private SnapHelper snapHelper;
    private LinearLayoutManager linearLayoutManager;

    private ClickListener listener;


    public ChooseMealsAdapter(Context context, List<MealDetails> mealDetailsList, final RecyclerView recyclerView, final SnapHelper snapHelper) {
        this.context = context;
        this.mealDetailsList = mealDetailsList;
        this.myRecyclerView = recyclerView;
        this.snapHelper = snapHelper;

        // Throws ClassCastException unless the RecyclerView already has a LinearLayoutManager (or
        // subclass) set before this adapter is built.
        linearLayoutManager = (LinearLayoutManager) myRecyclerView.getLayoutManager();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_meals_num_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MealDetails mealDetails = mealDetailsList.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.mealImageView.setImageResource(R.drawable.test_bg);
            // The row's text starts from the model's amount; both buttons then read and change
            // this text rather than the model.
            myViewHolder.tv_item_count.setText(String.valueOf(mealDetails.getAmount()));


            // The image URL is a fixed server base path joined with the meal's image name; Glide
            // replaces any earlier load into this reused ImageView.
            Glide.with(context).load("https://203.0.113.10/ymama/public/img/" + mealDetails.getImage()).into(myViewHolder.mealImageView);

            // Click listeners are set on every bind and replace those from the row's earlier item,
            // so each lambda captures the MealDetails now shown. Example: text "2" becomes 3,
            // setAmount(3) runs, then onIncrement gets the current position. The text must hold a
            // plain integer or parseInt throws NumberFormatException.
            myViewHolder.image_increment.setOnClickListener(view -> {
                int num = Integer.parseInt(myViewHolder.tv_item_count.getText().toString()) + 1;
                myViewHolder.tv_item_count.setText(String.valueOf(num));
                mealDetails.setAmount(num);
                if (listener != null)
                    listener.onIncrement(myViewHolder.getAdapterPosition());
            });

            myViewHolder.image_decrement.setOnClickListener(view -> {
                // Text "0" fails this test, so the amount stays 0, no listener is called and a
                // toast appears; text "1" becomes 0 and onDecrement fires.
                if (Integer.parseInt(myViewHolder.tv_item_count.getText().toString()) > 0) {
                    int num = Integer.parseInt(myViewHolder.tv_item_count.getText().toString()) - 1;
                    myViewHolder.tv_item_count.setText(String.valueOf(num));
                    mealDetails.setAmount(num);
                    if (listener != null)
                        listener.onDecrement(myViewHolder.getAdapterPosition());
                } else
                    TastyToast.makeText(context, "No Items To Remove", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();


            });

        }
    }

    @Override
    public int getItemCount() {
        return mealDetailsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mealImageView, image_increment, image_decrement;
        private TextView tv_item_count;

        MyViewHolder(View itemView) {
            super(itemView);

            mealImageView = itemView.findViewById(R.id.mealImageView);
            image_increment = itemView.findViewById(R.id.image_increment);
            image_decrement = itemView.findViewById(R.id.image_decrement);
            tv_item_count = itemView.findViewById(R.id.tv_item_count);
        }

    }


    /**
     * Both callbacks run after the model's amount has already been updated, so a listener reading
     * the list sees the new value.
     */
    public interface ClickListener {
        void onIncrement(int position);

        void onDecrement(int position);
    }

    /**
     * Passing null stops further increment and decrement callbacks; the handlers check for null.
     */
    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

}
