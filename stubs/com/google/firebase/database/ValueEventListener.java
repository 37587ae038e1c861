// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase.database; not
// served here): told the value at a location when added and after each change there or below.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
