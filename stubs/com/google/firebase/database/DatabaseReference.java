// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database; not
// served here): a location that can be written. The writes return nothing here (the real ones return
// a Task); they are applied at once and listeners are told on the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    // pathString may hold several keys separated by '/'.
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parsePath(pathString));
        return new DatabaseReference(database, childPath);
    }

    // The last key of the location, null for the root.
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // Accepts String, Boolean, Number, Map, List, an object (stored as the map of its fields) or
    // null, which removes the location.
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    // Sets each key (or '/'-separated path) below this location, as one change.
    public void updateChildren(Map<String, Object> update) {
        database.update(path, update);
    }
}
