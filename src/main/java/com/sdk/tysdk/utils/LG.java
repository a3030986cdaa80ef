/*
 * Static shortcuts to android.util.Log: e_ logs errors under the fixed TYSDK tag, while e and d
 * take the caller's tag.
 */
package com.sdk.tysdk.utils;

import android.util.Log;

public final class LG {
    private static final String TAG = "TYSDK";

    private LG() {
    }

    public static void e_(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
