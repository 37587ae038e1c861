package com.draviria.company.snap.Model;

/**
 * One named property of an item, shown with a checkbox.
 */
public class CheckModel {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
