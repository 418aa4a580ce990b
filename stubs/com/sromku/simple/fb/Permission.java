/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: the permissions the app asks for.
 */
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE, EMAIL;

    public enum Type {
        READ, PUBLISH
    }
}
