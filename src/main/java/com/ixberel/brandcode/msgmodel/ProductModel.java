package com.ixberel.brandcode.msgmodel;

/**
 * The product a favourite or history entry refers to.
 */
public class ProductModel extends ProductInfoModel {
}
