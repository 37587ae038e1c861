package com.draviria.company.snap.Model;

/**
 * One named property of an item, shown with a checkbox.
 */
public class CheckModel {

    private String name;

    public String getName() {
        return name;
    }
}
