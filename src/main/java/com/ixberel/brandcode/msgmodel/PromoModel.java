/*
 * Promo list item implementing BPOModel. It holds ids for the promo, product, brand and outlet,
 * plus product and brand names, title, image, description, start and expiry dates, and a liked
 * flag as a string. It also has timestamps, code, terms, promo type and an outlet list. Unlike
 * PromoInfoModel, it carries a single outlet_id and has no setters.
 */
package com.ixberel.brandcode.msgmodel;

import java.util.ArrayList;
import java.util.List;

public class PromoModel implements BPOModel{

    private int id;
    private int product_id;
    private int brand_id;
    private int outlet_id;
    private String product_name;
    private String title;
    private String image;
    private String description;
    private String start_date;
    private String expire_date;
    private String is_liked;
    private String created_at;
    private String updated_at;
    private String code;
    private String brand_name;
    private String promo_type;
    private String terms_and_condition;
    private String type;
    private List<OutletModel> outlet;

    public PromoModel() {
        // The outlet list starts empty, so getOutlets is non-null on a fresh instance and returns
        // this same list rather than a copy.
        outlet = new ArrayList<>();
    }

    public int getId() {
        return id;}

    public int getProduct_id() {
        return product_id;}

    public int getBrand_id() {
        return brand_id;}

    public String getBrand_name() {
        return brand_name;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public String getTerms_and_condition() {
        return terms_and_condition;
    }

    public String getPromo_type() {
        return promo_type;}

    public String getIs_liked() {
        return is_liked;
    }

    public List<OutletModel> getOutlets() {
        return outlet;
    }

    public String getProduct_name() {
        return product_name;}

    public String getTitle() {
        return title;}

    public String getImage() {
        return image;}

    public String getDescription() {
        return description;}

    public String getStart_date() {
        return start_date;}

    public String getExpire_date() {
        return expire_date;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public String getCode() {
        return code;
    }

    /**
     * Returns the constant PROMO whatever the stored fields hold, so mixed lists of BrandsModel,
     * PromoModel and OutletModel items can be told apart by this value alone.
     */
    public int getType() {
        return BPOModel.PROMO;
    }
}
