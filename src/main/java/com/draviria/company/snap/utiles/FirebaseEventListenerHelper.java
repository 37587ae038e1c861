/*
 * Filters the child events of one order node in the database down to its "employee" child. It maps
 * that child into an Employee and passes it to a FirebaseOrderListener on the activity's UI
 * thread. Each of added, changed and removed goes to its own listener method; moves are ignored,
 * and a cancelled listen is only logged.
 */
package com.draviria.company.snap.utiles;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draviria.company.snap.Model.Employee;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Listens to the children of a tracked order ("orders/<id>") and reports its "employee" child,
 * on the activity's main thread, as the driver added, changed or removed.
 */
public class FirebaseEventListenerHelper implements ChildEventListener {

    private static final String TAG = "FirebaseEventListener";
    /**
     * The only child key that reaches the listener; every other child of the order is ignored.
     */
    private static final String EMPLOYEE = "employee";

    private final FirebaseOrderListener listener;
    private final Activity activity;

    public FirebaseEventListenerHelper(FirebaseOrderListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        // Keys are compared with the constant first, so a null key simply fails the test.
        if (EMPLOYEE.equals(snapshot.getKey())) {
            // getValue fills an Employee from the child's data. The mapping is done here, before
            // the hop to the UI thread, so the lambda captures a finished object.
            Employee employee = snapshot.getValue(Employee.class);
            // runOnUiThread runs the callback at once when called on the main thread, and
            // otherwise posts it there.
            activity.runOnUiThread(() -> listener.onOrderAdded(employee));
        }
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        if (EMPLOYEE.equals(snapshot.getKey())) {
            Employee employee = snapshot.getValue(Employee.class);
            activity.runOnUiThread(() -> listener.onOrderUpdated(employee));
        }
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot snapshot) {
        if (EMPLOYEE.equals(snapshot.getKey())) {
            // On removal, the snapshot holds the child's data as it was just before it was
            // deleted, so the listener still learns which driver left.
            Employee employee = snapshot.getValue(Employee.class);
            activity.runOnUiThread(() -> listener.onOrderRemoved(employee));
        }
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        // The order of the children says nothing about the driver.
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Once cancelled, the listen stops and the FirebaseOrderListener gets no further calls and
        // no notice of the failure.
        Log.e(TAG, "onCancelled", error.toException());
    }
}
