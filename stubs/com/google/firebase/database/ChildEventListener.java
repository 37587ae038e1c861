// Stand-in for Firebase Realtime Database's ChildEventListener (com.google.firebase.database; not
// served here): told of each child of a location added (every existing one when the listener is
// added), changed or removed. previousChildName is the key of the child before it, null for the first.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    // Children are ordered by key, so a child never moves here.
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
