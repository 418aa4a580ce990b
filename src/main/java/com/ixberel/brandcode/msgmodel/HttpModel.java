/*
 * Holder for a response status: a string code, a numeric HTTP code and a message, all read-only
 * through getters.
 */
package com.ixberel.brandcode.msgmodel;

public class HttpModel {

    private String code;
    private int http_code;
    private String message;

    public HttpModel() {
    }

    public String getCode() {
        return code;}

    public int getHttp_code() {
        return http_code;}

    public String getMessage() {
        return message;}

}
