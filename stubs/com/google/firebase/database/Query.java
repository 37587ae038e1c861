// Stand-in for Firebase Realtime Database's Query (com.google.firebase.database; not served here):
// a location in the database that listeners are added to. Listeners are called on the main thread.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    // Removes every registration of the listener at this location; it is then called no more.
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }
}
