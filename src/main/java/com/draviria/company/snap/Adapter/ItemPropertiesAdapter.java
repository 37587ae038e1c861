package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Model.CheckModel;
import com.draviria.company.snap.R;

import java.util.List;

/**
 * Rows of CheckModel names, each with a checkbox. Checking a box reports its position and the
 * item's name; each item keeps its own checked state.
 */
public class ItemPropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CheckModel> checkModelList;
    private ClickListener listener;

    public ItemPropertiesAdapter(Context context, List<CheckModel> checkModelList) {
        this.context = context;
        this.checkModelList = checkModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_for_characteristics_of_food, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final CheckModel checkModel = checkModelList.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.tv_name.setText(checkModel.getName());
            myViewHolder.cb_select.setChecked(checkModel.isChecked());

        }
    }

    @Override
    public int getItemCount() {
        return checkModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private CheckBox cb_select;

        MyViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            cb_select = itemView.findViewById(R.id.cb_select);

            // This listener is attached once per holder, so it reads getAdapterPosition() at the
            // moment of the change. Only an item's change to checked is reported (not a reused row
            // showing its item's state); unchecking calls nothing.
            cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                CheckModel checkModel = checkModelList.get(getAdapterPosition());
                if (isChecked && !checkModel.isChecked()) {
                    if (listener != null)
                        listener.onClickItem(getAdapterPosition(), checkModel.getName());
                }
                checkModel.setChecked(isChecked);
            });

        }

    }

    public interface ClickListener {
        void onClickItem(int position, String item);
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
