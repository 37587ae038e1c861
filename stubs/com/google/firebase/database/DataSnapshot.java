// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database; not served
// here): the unchanging value of a location at one moment.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    // A node of the database's tree: null (no data), String, Long, Double, Boolean or an unmodifiable
    // sorted map of child keys to nodes.
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.parsePath(path);
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1),
                FirebaseDatabase.nodeAt(node, keys));
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.nodeAt(node, FirebaseDatabase.parsePath(path)) != null;
    }

    public String getKey() {
        return key;
    }

    // String, Long, Double, Boolean, a Map of the children, or null.
    public Object getValue() {
        return FirebaseDatabase.toPlainValue(node);
    }

    // Whole numbers read back as Long (or int, ... when asked for). An object is filled from the
    // node's children whose keys are its field names (numbers and strings converted both ways).
    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        return GSON.fromJson(FirebaseDatabase.toJson(node), valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.childrenOf(node).entrySet()) {
            children.add(new DataSnapshot(child.getKey(), child.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.childrenOf(node).size();
    }
}
