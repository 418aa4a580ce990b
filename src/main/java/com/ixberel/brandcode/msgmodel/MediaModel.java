package com.ixberel.brandcode.msgmodel;

/**
 * An image of a product, as a path under the image API base.
 */
public class MediaModel {

    /**
     * A path, not a full URL. A null or empty path shows the launcher icon.
     */
    private String url;

    public MediaModel() {
    }

    public String getUrl() {
        return url;}

}
