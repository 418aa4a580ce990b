package com.ixberel.brandcode.msgmodel;

/**
 * A header of an activity. Title and image have setters so that a row can be built locally.
 */
public class HeaderModel {

    /**
     * No setter: a header built locally keeps id 0, since Java zeroes int fields.
     */
    private int id;
    private String title;
    private String image;

    public HeaderModel() {
    }

    public int getId() {
        return id;}

    public String getTitle() {
        return title;}

    public void setTitle(String title) {
        this.title = title;}

    public String getImage() {
        return image;}

    public void setImage(String image) {
        this.image = image;}

}
