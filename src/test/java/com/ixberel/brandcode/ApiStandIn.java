package com.ixberel.brandcode;

import api.ApiServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the web API stand-in from stubs/ once per JVM, on a free port, and points the app at it
 * through the brandcode.api property before the app's classes read it. Tests that need a
 * signed-in user make one here, with an email of its own.
 */
public final class ApiStandIn {
    private static final AtomicInteger users = new AtomicInteger();

    public static String url() {
        String url = System.getProperty("brandcode.api");
        if (url == null) {
            try {
                // Port 0 lets the system choose a free port.
                url = ApiServer.start(0).getBaseUrl();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("brandcode.api", url);
        }
        return url;
    }

    /** An email no other test has used. */
    public static String newEmail() {
        // The counter keeps emails apart within a run and nanoTime keeps them apart across runs,
        // e.g. shopper3.<nanos>@example.com.
        return "shopper" + users.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    /** Registers a user (password "secret1") and returns its email. */
    public static String register(String firstName) {
        String email = newEmail();
        call("POST", "/register", "email=" + email + "&password=secret1&password_confirmation=secret1&first_name="
                + encode(firstName) + "&contact_number=0123456789&dob=1990-05-17&gender=Female");
        return email;
    }

    /** Registers a user and returns its token. */
    public static String signIn(String firstName) {
        // The body of the login reply is returned as the token, without parsing.
        return call("POST", "/login", "username=" + register(firstName) + "&password=secret1");
    }

    /** Calls the stand-in and returns the body of its reply. */
    public static String call(String method, String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
            connection.setRequestMethod(method);
            // A null form sends no body.
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Replies of 400 and above are read from the error stream, so a failing call returns
            // its body instead of throwing.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String value) {
        // Form encoding: a space becomes +, so "Ann Lee" is sent as Ann+Lee.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
