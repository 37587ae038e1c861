package com.draviria.company.snap.utiles;

import com.draviria.company.snap.Model.Employee;

/**
 * Told when the driver of the tracked order appears, moves or goes away.
 */
public interface FirebaseOrderListener {

    void onOrderAdded(Employee employee);

    void onOrderUpdated(Employee employee);

    void onOrderRemoved(Employee employee);
}
