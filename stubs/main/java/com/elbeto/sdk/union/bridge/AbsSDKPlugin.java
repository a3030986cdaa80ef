package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the union SDK host's plug-in base class (the program that loads channel plug-ins).
 * It keeps the activities the app opens, hands results to the game through {@link JzUnionSDK}
 * and verifies sign-in tokens locally in place of the union's sign-in server.
 */
public abstract class AbsSDKPlugin {

    public interface OnEventChainListener {
        void onExecute(boolean isSuccess, String errorMsg);
    }

    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    private static final String TAG = "JzUnionSDK";
    private final Context mContext;
    private final List<Activity> mActivities = new ArrayList<>();
    private UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        mContext = context;
        JzUnionSDK.setPlugin(this);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    public void onApplicationCreate(Application application) { }
    public void onUSDKInit() { }
    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Activity activity, Intent intent) { }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }
    public void onBackPressed(Activity activity) { }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    /** The union's default exit flow: the game is told, then every activity finishes. */
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        if (listener != null) {
            listener.onSdkExit();
        }
        finishAllActivity();
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    protected void notifyLoginSuccess(UserInfo userInfo) {
        JzUnionSDK.onResult("loginSuccess", userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        JzUnionSDK.onResult("loginFailed", msg);
    }

    protected void notifyPaySuccess() {
        JzUnionSDK.onResult("paySuccess", null);
    }

    protected void notifyPayFailed(String msg) {
        JzUnionSDK.onResult("payFailed", msg);
    }

    protected void notifyPayCancel() {
        JzUnionSDK.onResult("payCancel", null);
    }

    /** Stands in for the union's sign-in server: a user id and token that are both present pass. */
    protected TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) {
        String userId = (String) params.get("release_user_id");
        String token = (String) params.get("release_token");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return new TokenVerifyResponse(false, "token verify failed", null, null);
        }
        return new TokenVerifyResponse(true, "ok", userId, token);
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.userId, resp.token);
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    protected Activity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    protected void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected JzUnionSDK.OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return JzUnionSDK.getOnTrumpetSwitchListener();
    }

    protected JzUnionSDK.OnSdkLogoutListener getOnSdkLogoutListener() {
        return JzUnionSDK.getOnSdkLogoutListener();
    }

    protected void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }
}
