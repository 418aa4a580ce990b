/*
 * One slide's image path and description text, exposed only through getters.
 */
package com.ixberel.brandcode.msgmodel;

/**
 * One slide of the landing slideshow.
 */
public class SlideShowModel {

    private String image;
    private String description;

    public SlideShowModel() {
    }

    public String getImage() {
        return image;}

    public String getDescription() {
        return description;}

}
