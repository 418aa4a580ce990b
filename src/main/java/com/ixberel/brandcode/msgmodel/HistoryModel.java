package com.ixberel.brandcode.msgmodel;

/**
 * A product the user has looked up. It is the same record as a favourite, whose is_liked tells
 * whether the user likes the product.
 */
public class HistoryModel extends FavouriteModel {
}
