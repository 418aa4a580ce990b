package com.ixberel.brandcode.msgmodel;

/**
 * The signed-in user's profile as the server sends it. dob is yyyy-MM-dd and created_at is
 * yyyy-MM-dd HH:mm:ss.
 */
public class UserModel {

    private String first_name;
    private String gender;
    private String dob;
    private String email;
    private String contact_number;
    /**
     * The form HistoryAdapter parses: the date, then a 24-hour time with seconds.
     */
    private String created_at;

    public UserModel() {
    }

    public String getFirst_name() {
        return first_name;}

    public String getGender() {
        return gender;}

    public String getDob() {
        return dob;}

    public String getEmail() {
        return email;}

    public String getContact_number() {
        return contact_number;}

    public String getCreated_at() {
        return created_at;}

}
