package com.ixberel.brandcode;

import api.ApiServer;

import java.io.IOException;

/**
 * Starts the web API stand-in from stubs/ once per JVM, on a free port, and points the app at it
 * through the brandcode.api property before the app's classes read it.
 */
public final class ApiStandIn {

    public static String url() {
        String url = System.getProperty("brandcode.api");
        if (url == null) {
            try {
                url = ApiServer.start(0).getBaseUrl();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("brandcode.api", url);
        }
        return url;
    }
}
