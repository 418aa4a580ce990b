/*
 * Holder for an activity group: its own id, brand and category ids, language code, code, name,
 * keyword, description and timestamps, plus a CategoryModel and lists of ActivityInfoModel,
 * MediaModel and ProductHeaderModel. headerId is the only field with a setter, so it is the one
 * value callers can change after construction; the other scalars stay at Java defaults unless
 * filled from outside.
 */
package com.ixberel.brandcode.msgmodel;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel{

    private int id;
    private int headerId;
    private int brand_id;
    private int category_id;
    private String lang;
    private String code;
    private String name;
    private String keyword;
    private String description;
    private String created_at;
    private String updated_at;
    private CategoryModel category;
    private List<ActivityInfoModel> activities;
    private List<MediaModel> medias;
    private List<ProductHeaderModel> product_headers;

    /**
     * The three lists start empty, so their getters return non-null lists on a new instance,
     * though anything later assigned to these fields replaces them.
     */
    public ActivityModel(){
        activities = new ArrayList<>(1);
        medias = new ArrayList<>(1);
        product_headers = new ArrayList<>(1);
    }

    public int getId() {
        return id;}

    public String getCode() {
        return code;}

    public String getLang() {
        return lang;}

    public CategoryModel getCategory() {
        return category;}

    public List<MediaModel> getMedias() {
        return medias;}

    /**
     * The getters hand back the field itself, so a caller that edits the returned list edits this
     * model's list.
     */
    public List<ProductHeaderModel> getProduct_headers() {
        return product_headers;}

    public int getBrand_id() {
        return brand_id;}

    public int getCategory_id() {
        return category_id;}

    public String getName() {
        return name;}

    public String getKeyword() {
        return keyword;}

    public String getDescription() {
        return description;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public List<ActivityInfoModel> getActivities() {
        return activities;}

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

}
