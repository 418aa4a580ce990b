/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: told how a sign-in went.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
    void onLogin();

    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();

    void onFail(String reason);

    void onException(Throwable throwable);
}
