package com.elbeto.sdk.union.api;

import android.app.Activity;
import android.os.Bundle;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;

/**
 * Stand-in for the union SDK host's game-facing entry: it knows the plug-in it loaded and the
 * listeners the game set, and hands every result to the game's one result listener.
 */
public final class JzUnionSDK {

    public interface OnResultListener {
        void onResult(String event, Object detail);
    }

    public interface OnSdkLogoutListener {
        void onLogout(Bundle extra);
    }

    public interface OnTrumpetSwitchListener {
        void onTrumpetSwitch(Bundle bundle);
    }

    private static AbsSDKPlugin sPlugin;
    private static OnResultListener sResultListener;
    private static OnSdkLogoutListener sLogoutListener;
    private static OnTrumpetSwitchListener sTrumpetSwitchListener;

    private JzUnionSDK() {
    }

    public static void setPlugin(AbsSDKPlugin plugin) {
        sPlugin = plugin;
    }

    public static void setOnResultListener(OnResultListener listener) {
        sResultListener = listener;
    }

    public static void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        sLogoutListener = listener;
    }

    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        sTrumpetSwitchListener = listener;
    }

    public static OnSdkLogoutListener getOnSdkLogoutListener() {
        return sLogoutListener;
    }

    public static OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return sTrumpetSwitchListener;
    }

    public static void onResult(String event, Object detail) {
        if (sResultListener != null) {
            sResultListener.onResult(event, detail);
        }
    }

    /** The union's logout: the loaded plug-in logs out, then the game is told. */
    public static void logout(Activity activity) {
        if (sPlugin != null) {
            sPlugin.logout(activity);
        }
        if (sLogoutListener != null) {
            sLogoutListener.onLogout(null);
        }
    }
}
