/*
 * Record of one user's favourite on a product: record, user and product ids, user location, a
 * liked flag held as an int, shared and deleted flags and session duration held as strings,
 * timestamps, and the nested ProductModel. There are only getters and an empty constructor, so
 * every field keeps its Java default until filled from outside.
 */
package com.ixberel.brandcode.msgmodel;

public class FavouriteModel {

    private int id;
    private int user_id;
    private int product_id;
    private String user_location;
    private int is_liked;
    private String is_shared;
    private String is_deleted;
    private String session_duration;
    private String created_at;
    private String updated_at;
    private ProductModel product;

    public FavouriteModel() {
    }

    public ProductModel getProduct() {
        return product;}

    public int getId() {
        return id;}

    public int getUser_id() {
        return user_id;}

    public int getProduct_id() {
        return product_id;}

    public String getUser_location() {
        return user_location;}

    public int getIs_liked() {
        return is_liked;}

    public String getIs_shared() {
        return is_shared;}

    public String getIs_deleted() {
        return is_deleted;}

    public String getSession_duration() {
        return session_duration;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

}
