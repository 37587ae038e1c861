package com.draviria.company.snap.Model;

/**
 * A meal with the count the customer chose.
 */
public class MealDetails {

    private int amount;
    private String image;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getImage() {
        return image;
    }
}
