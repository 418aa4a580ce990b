package com.ixberel.brandcode.msgmodel;

/**
 * One product found by a search; it carries the product fields the results list shows.
 */
public class SearchModel extends ProductInfoModel {
}
