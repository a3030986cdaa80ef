/*
 * Clears the shared static login token, then calls the game's logout callback only when one is
 * registered.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.ui.TYAppService;

public final class UserStatasUtils {
    private UserStatasUtils() {
    }

    /** Ends the local login and tells the game. */
    public static void logout(Activity activity) {
        // Cleared before the callback runs, so the game already sees the SDK logged out.
        TYAppService.token = null;
        if (TYSDKManager.mNeedLogoutCallBack != null) {
            TYSDKManager.mNeedLogoutCallBack.logout();
        }
    }
}
