package com.ixberel.brandcode.msgmodel;

/**
 * The category a product belongs to.
 */
public class CategoryModel {

    /**
     * ProductAdapter shows "Others" when a product has no category at all.
     */
    private String name;

    public CategoryModel() {
    }

    public String getName() {
        return name;}

}
