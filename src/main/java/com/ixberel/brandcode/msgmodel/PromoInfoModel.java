/*
 * Detailed promo record. It holds ids, product and brand names, an outlet name, title, image,
 * description, contest link, terms, promo type, start and expiry dates, timestamps, and type and
 * code strings, plus a list of OutletModel. is_liked is held as a string and is the only field
 * with a setter, so a caller can change the liked state after the model is filled. The outlet list
 * starts empty and getOutlets returns that same list.
 */
package com.ixberel.brandcode.msgmodel;

import java.util.ArrayList;
import java.util.List;

public class PromoInfoModel {

    private int id;
    private int product_id;
    private int brand_id;
    private String title;
    private String product_name;
    private String brand_name;
    private String image;
    private String description;
    /**
     * A single outlet name kept apart from the outlet list below; the two are not linked by any
     * code here.
     */
    private String outletName;
    private String contest_url;
    private String terms_and_condition;
    private String promo_type;
    private String is_liked;
    private String start_date;
    private String expire_date;
    private String created_at;
    private String updated_at;
    private String type;
    private String code;
    private List<OutletModel> outlet;

    public PromoInfoModel() {
        outlet = new ArrayList<>();
    }

    public int getId() {
        return id;}

    public int getProduct_id() {
        return product_id;}

    public String getProduct_name() {
        return product_name;}

    public int getBrand_id() {
        return brand_id;}

    public String getBrand_name() {
        return brand_name;}

    public String getOutletName() {
        return outletName;
    }

    public String getTitle() {
        return title;}

    public String getImage() {
        return image;}

    public String getDescription() {
        return description;}

    public String getContestURL() {
        return contest_url;}

    public String getTerms_and_condition() {
        return terms_and_condition;}

    public String getPromo_type() {
        return promo_type;}

    public String getIs_liked() {
        return is_liked;}

    public String getStart_date() {
        return start_date;}

    public String getExpire_date() {
        return expire_date;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    /**
     * Any string is stored as given, including null; nothing checks its value.
     */
    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public List<OutletModel> getOutlets() {
        return outlet;
    }

}
