/*
 * Full product record: ids, code, brand and category ids, name, keyword, description, language
 * code, extra and Facebook links, contest link and timestamps. It also nests a BrandsModel,
 * HistoryModel, TranslationModel and CategoryModel, plus lists of ActivityInfoModel, MediaModel
 * and ProductHeaderModel. Unlike ActivityModel, the constructor creates no lists, so the three
 * list getters return null until the fields are filled from outside. Every getter returns its
 * field directly.
 */
package com.ixberel.brandcode.msgmodel;

import java.util.List;

public class ProductInfoModel {

    private int id;
    private String code;
    private int brand_id;
    private int category_id;
    private String name;
    private String keyword;
    private String description;
    /**
     * BrandsModel.getProductCount compares this against LangConstants.ENGLISH, and a null here
     * makes that brand's whole count 0.
     */
    private String lang;
    private String extra_link;
    private String fb_link;
    private String contest_url;
    private String created_at;
    private String updated_at;
    private BrandsModel brand;
    private HistoryModel history;
    private TranslationModel has_translation;
    private List<ActivityInfoModel> activities;
    private CategoryModel category;
    private List<MediaModel> medias;
    private List<ProductHeaderModel> product_headers;

    public ProductInfoModel() {
    }

    public int getId() {
        return id;}

    public String getCode() {
        return code;}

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

    public String getLang() {
        return lang;}

    public String getExtra_link() {
        return extra_link;}

    public String getFb_link() {
        return fb_link;}

    public String getContest_URL() {
        return contest_url;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public BrandsModel getBrand() {
        return brand;}

    public HistoryModel getHistory() {
        return history;}

    /**
     * Despite its name, this returns the TranslationModel object rather than a boolean; it is null
     * when no translation data was assigned, and the per-language answers come from that object's
     * has methods.
     */
    public TranslationModel hasTranslation() {
        return has_translation;}

    public List<ActivityInfoModel> getActivities() {
        return activities;}

    public CategoryModel getCategory() {
        return category;}

    public List<MediaModel> getMedias() {
        return medias;}

    public List<ProductHeaderModel> getProduct_headers() {
        return product_headers;}

}
