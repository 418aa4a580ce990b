/*
 * Outlet record implementing BPOModel. getType always returns OUTLET, so the outlet's own type
 * string is read through getOutletType instead.
 */
package com.ixberel.brandcode.msgmodel;

public class OutletModel implements BPOModel{
    private int id;
    private String outlet_name;
    private String image;
    private String type;
    private String created_at;
    private String updated_at;

    public OutletModel(){
    }

    public String getOutletType() {
        return  type;}

    public int getType() {
        return BPOModel.OUTLET;
    }

    public int getId() {
        return id;}

    public String getOutlet_name() {
        return outlet_name;}

    public String getImage() {
        return image;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

}
