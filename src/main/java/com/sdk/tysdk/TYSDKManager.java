package com.sdk.tysdk;

import android.app.Activity;
import android.provider.Settings;

import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.SdkInfoUtil;

public final class TYSDKManager {
    /** The request code of the storage permission asked for at start. */
    public static final int REQUEST_STORAGE = 4546;
    /**
     * Static, so it lasts for the process; each init call replaces it.
     */
    public static Activity sActivity;
    public static NeedLogoutCallBack mNeedLogoutCallBack;

    /** The game's handler for a logout that the SDK starts. */
    public interface NeedLogoutCallBack {
        void logout();
    }

    private TYSDKManager() {
    }

    /** The SDK start: the game calls it once from its Activity with the keys of its app. */
    public static void init(Activity activity, String appid, String clientId, String clientKey) {
        sActivity = activity;
        TYAppService.appid = appid;
        TYAppService.clientId = clientId;
        TYAppService.clientKey = clientKey;
        // The app's declared target level from its manifest, not the device's Android version.
        TYAppService.targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        TYAppService.DeviceMsg dm = new TYAppService.DeviceMsg();
        // Settings.Secure.getString can return null, so this id and imeil may be null.
        dm.android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Apps cannot read the IMEI from Android 10 on; the android id stands in for it.
        dm.imeil = dm.android_id;
        TYAppService.dm = dm;
        // Runs last, after TYAppService holds the keys and device data.
        SdkInfoUtil.requestPermissions_configAndSavaeData(activity, REQUEST_STORAGE);
    }
}
