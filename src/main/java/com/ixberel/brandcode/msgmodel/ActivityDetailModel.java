package com.ixberel.brandcode.msgmodel;

/**
 * A post under an activity header. The description is HTML.
 */
public class ActivityDetailModel {

    private String title;
    /**
     * HTML markup, not plain text. Set on a TextView as it is, the tags show.
     */
    private String description;
    private String image;

    public ActivityDetailModel() {
    }

    public String getTitle() {
        return title;}

    public String getDescription() {
        return description;}

    public String getImage() {
        return image;}

}
