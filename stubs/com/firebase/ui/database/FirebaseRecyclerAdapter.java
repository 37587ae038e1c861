// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (com.firebase.ui.database; every served version
// needs the Firebase Realtime Database, which is not served): a RecyclerView adapter over the children
// of a query. Between startListening and stopListening it follows the query's child events, keeps
// the children in order, tells the RecyclerView of each change and binds each child read as the model
// class.
package com.firebase.ui.database;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "FirebaseRecyclerAdapter";

    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private boolean listening;

    private final ChildEventListener listener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int index = indexAfter(previousChildName);
            snapshots.add(index, snapshot);
            notifyItemInserted(index);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int index = indexOf(snapshot.getKey());
            snapshots.set(index, snapshot);
            notifyItemChanged(index);
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            int index = indexOf(snapshot.getKey());
            snapshots.remove(index);
            notifyItemRemoved(index);
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            snapshots.remove(from);
            int to = indexAfter(previousChildName);
            snapshots.add(to, snapshot);
            notifyItemMoved(from, to);
        }

        @Override
        public void onCancelled(DatabaseError error) {
            Log.w(TAG, "listener cancelled", error.toException());
        }
    };

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (!listening) {
            options.query.addChildEventListener(listener);
            listening = true;
        }
    }

    // Stops following the query and empties the list.
    public void stopListening() {
        options.query.removeEventListener(listener);
        listening = false;
        snapshots.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No child with key " + key);
    }

    // The position after the child with the given key; 0 for null (the first).
    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }
}
