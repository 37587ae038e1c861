/*
 * Adds or replaces a fragment inside a container view of an activity through its support fragment
 * manager. The activity must be a FragmentActivity, or the cast throws.
 */
package com.draviria.company.snap.utiles;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Puts fragments into a container of an activity.
 */
public class FragmentUtil {

    /**
     * The bundle becomes the fragment's arguments before it is added. The add is not put on the
     * back stack, so the back key does not remove it.
     */
    public static void addFragment(Activity activity, Fragment fragment, int containerId, Bundle bundle) {
        fragment.setArguments(bundle);
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    /**
     * Replaces what the container shows; back returns to it.
     */
    public static void replaceFragmentWithBackStack(Activity activity, Fragment fragment, int containerId, String tag) {
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
