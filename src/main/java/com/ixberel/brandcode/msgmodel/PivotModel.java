/*
 * Read-only pair of a product id and an activity id; both are 0 until filled from outside.
 */
package com.ixberel.brandcode.msgmodel;

public class PivotModel {

    private int product_id;
    private int activity_id;
    public PivotModel(){}

    public int getProduct_id() {
        return product_id;
    }

    public int getActivity_id() {
        return activity_id;
    }
}
