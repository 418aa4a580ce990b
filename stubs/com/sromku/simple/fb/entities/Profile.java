/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: the signed-in account's profile.
 */
package com.sromku.simple.fb.entities;

public class Profile {
    private final String email;
    private final String firstName;
    private final String lastName;

    public Profile(String email, String firstName, String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
