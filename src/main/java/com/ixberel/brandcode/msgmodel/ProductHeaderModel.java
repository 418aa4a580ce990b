/*
 * One header block of a product: content, image, a link with its title, a comment title and
 * comment permission, timestamps, and a tempComment that callers may set. The YouTube helpers
 * chain together. getYouTubeThumbnailUrl and getYouTubeVideoId each call isUrlYouTubeUrl first and
 * return null when it is false. String fields start as empty strings rather than null.
 */
package com.ixberel.brandcode.msgmodel;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class ProductHeaderModel {

    private int id;
    private int product_id;
    private int type;
    private String content = "";
    private String image = "";
    private String url = "";
    private String url_title = "";
    private String comment_title = "";
    /**
     * isAllowComment is true only when this is exactly 1, so the default 0 or any other number
     * means comments are off.
     */
    private int allow_comment = 0;
    private String created_at = "";
    private String updated_at = "";
    /**
     * Besides type, this is the only field with a setter; it holds text a caller stores on the
     * model, and its getter returns it unchanged.
     */
    private String tempComment = "";

    public ProductHeaderModel() {
    }

    public void setType(int type) {
        this.type = type;}

    public int getId() {
        return id;}

    public int getProduct_id() {
        return product_id;}

    public int getType() {
        return type;}

    public String getContent() {
        return content;}

    public String getImage() {
        return image;}

    public String getUrl() {
        return url;}

    public String getCreated_at() {
        return created_at;}

    public String getUpdated_at() {
        return updated_at;}

    public boolean isUrlYouTubeUrl(){
        boolean valid = false;
        // The URL must be non-empty and use the http or https scheme according to URLUtil. Its
        // authority then only has to contain youtube.com or youtu.be as a substring, so subdomains
        // such as m.youtube.com also pass.
        if(!TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))){
            Uri uri = Uri.parse(url);
            if(uri.getAuthority().contains("youtube.com") || uri.getAuthority().contains("youtu.be")){
                valid = true;
            }
        }
        return valid;
    }

    public String getYouTubeVideoId(){
        if(isUrlYouTubeUrl()){
            Uri uri = Uri.parse(url);

            // A youtube.com link yields its v query parameter, so a watch link with v=abc123 gives
            // abc123, or null when v is absent. A youtu.be link yields its last path segment, so a
            // short link whose path is /abc123 also gives abc123.
            if(uri.getAuthority().contains("youtube.com")){
                return uri.getQueryParameter("v");
            } else if(uri.getAuthority().contains("youtu.be")){
                return uri.getLastPathSegment();
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    public String getYouTubeThumbnailUrl(){
        if(isUrlYouTubeUrl()){
            // The id is inserted into a fixed thumbnail address; if getYouTubeVideoId returns
            // null, String.format writes the text null in its place.
            return String.format("https://img.youtube.com/vi/%s/0.jpg", getYouTubeVideoId());
        } else {
            return null;
        }
    }

    public String getVideoTitle() {
        return url_title;
    }

    public String getCommentTitle() {
        return comment_title;
    }

    public boolean isAllowComment() {
        return allow_comment == 1;
    }

    public String getTempComment() {
        return tempComment;
    }

    public void setTempComment(String tempComment) {
        this.tempComment = tempComment;
    }

}
