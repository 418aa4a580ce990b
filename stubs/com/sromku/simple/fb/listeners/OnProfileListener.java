/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here: receives the signed-in account's profile.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
    void onComplete(Profile profile);

    void onFail(String reason);

    void onException(Throwable throwable);
}
