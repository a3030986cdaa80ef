/*
 * Logs one message at error level under the fixed TYLog tag.
 */
package com.sdk.tysdk.utils;

import android.util.Log;

public final class TYLog {
    private TYLog() {
    }

    public static void e(String msg) {
        Log.e("TYLog", msg);
    }
}
