/*
 * Holds one outlet's id, name, image path and server timestamps, each filled through its own
 * setter as the response is read.
 */
package com.ixberel.brandcode.msgmodel;

/**
 * An outlet's own fields, filled one by one from the outlet info response.
 */
public class OutletInfoModel {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String outlet_name;
    private String image;
    private String created_at;
    private String updated_at;

    public OutletInfoModel() {
    }

    public void setId(int id) {
        this.id = id;}

    public void setOutlet_name(String outlet_name) {
        this.outlet_name = outlet_name;}

    public void setImage(String image) {
        this.image = image;}

    public void setCreated_at(String created_at) {
        this.created_at = created_at;}

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;}

}
