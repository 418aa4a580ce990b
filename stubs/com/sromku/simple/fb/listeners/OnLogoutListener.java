/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: told how a sign-out went.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();

    void onThinking();

    void onFail(String reason);

    void onException(Throwable throwable);
}
