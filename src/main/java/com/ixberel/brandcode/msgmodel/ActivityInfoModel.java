/*
 * Read-only holder for one activity entry: title, image, contest link, timestamps, a PivotModel
 * tying a product id to an activity id, and a list of HeaderModel entries. Nothing in the class
 * assigns the scalar fields, so they keep Java defaults (0 or null) unless filled from outside.
 */
package com.ixberel.brandcode.msgmodel;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfoModel {

    private int id;
    private String title;
    private String image;
    private String contest_url;
    private String created_at;
    private String updated_at;
    private PivotModel pivot;
    private List<HeaderModel> headers;

    public ActivityInfoModel() {
        // Starting with an empty list keeps getHeaders non-null on a fresh instance; the capacity
        // of 1 is only an initial size hint.
        headers = new ArrayList<>(1);
    }

    public int getId() {
        return id;}

    public String getTitle() {
        return title;}

    public String getImage() {
        return image;}

    public String getContestURL() {
        return contest_url;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public PivotModel getPivot() {
        return pivot;}

    public List<HeaderModel> getHeaders() {
        return headers;}

}
