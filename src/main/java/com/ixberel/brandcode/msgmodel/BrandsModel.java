/*
 * Brand record implementing BPOModel with type BRANDS. It holds name, prefix, image, order and
 * timestamps, plus a list of ProductInfoModel. getProductCount counts only the products whose
 * language equals LangConstants.ENGLISH.
 */
package com.ixberel.brandcode.msgmodel;

import com.ixberel.brandcode.constants.LangConstants;

import java.util.ArrayList;
import java.util.List;

public class BrandsModel implements BPOModel{

    private int id;
    private int user_id;
    private String name;
    private String prefix;
    private String image;
    private int order;
    private String created_at;
    private String updated_at;
    private List<ProductInfoModel> products;

    public BrandsModel(){
        products = new ArrayList<>(1);
    }

    public int getId() {
        return id;}

    public int getUser_id() {
        return user_id;}

    public String getName() {
        return name;}

    public String getPrefix() {
        return prefix;}

    public String getImage() {
        return image;}

    public int getOrder() {
        return order;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public int getProductCount(){
        int count = 0;

        // A null or empty product list gives 0 before any loop runs.
        if(products==null || products.isEmpty())return 0;

        for(ProductInfoModel aProduct: products){
            // A product with a null language ends the scan with 0, dropping anything already
            // counted: languages ENGLISH, ENGLISH, null give 0, while ENGLISH, another language,
            // ENGLISH give 2.
            if(aProduct.getLang()==null)
                return 0;
            if(aProduct.getLang().equals(LangConstants.ENGLISH)){
                count++;
            }
        }

        return count;
    }

    public int getType() {
        return BPOModel.BRANDS;
    }

}
