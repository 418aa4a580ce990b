/*
 * Common type for brand, promo and outlet items; each implementation reports one of the three
 * constants below from getType.
 */
package com.ixberel.brandcode.msgmodel;

public interface BPOModel {

    /** Item types */
    int BRANDS = 1001;
    int PROMO = 1002;
    int OUTLET = 1003;

    int getType();
}
