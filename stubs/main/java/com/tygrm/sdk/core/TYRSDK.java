package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel SDK facade (a sign-in and billing service). Init answers success on the
 * main looper; login answers with the account signed in here; billing answers unpaid unless a
 * test's own call set it to pay. What the plug-in hands over is kept so it can be shown.
 */
public final class TYRSDK {

    private static final TYRSDK INSTANCE = new TYRSDK();

    private TYRSDKListener mListener;
    private final List<String> mCalls = new ArrayList<>();
    private String mUserId;
    private String mToken;
    private boolean mPays;
    private boolean mChannelExit;
    private TYRPayGameParams mLastPay;
    private TYRUploadInfo mLastRole;
    private int mSubSDKLogouts;

    private TYRSDK() {
    }

    public static TYRSDK getInstance() {
        return INSTANCE;
    }

    public void TYRInit(Activity activity, final TYRSDKListener listener) {
        mCalls.add("TYRInit");
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitChange(1, "init success");
            }
        });
    }

    public void login() {
        mCalls.add("login");
        if (mUserId != null) {
            mListener.onLoginChange(2, new TYRLoginBean(mUserId, mToken, "login success"));
        } else {
            mListener.onLoginChange(3, new TYRLoginBean(null, null, "no account signed in"));
        }
    }

    public void pay(TYRPayGameParams params) {
        mCalls.add("pay");
        mLastPay = params;
        double amount = (Double) params.get("amount");
        String payId = "TY" + System.currentTimeMillis();
        if (mPays) {
            mListener.onPayResult(4, new TYRPayBean(amount, payId, "paid"));
        } else {
            mListener.onPayResult(5, new TYRPayBean(amount, payId, "unpaid"));
        }
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        mCalls.add("reportedRoleInfo");
        mLastRole = info;
    }

    public void setSubSDKLogout() {
        mCalls.add("setSubSDKLogout");
        mSubSDKLogouts++;
    }

    public void onKeyDown(Activity activity, int keyCode, KeyEvent event, ITYRBackCallBack callBack) {
        mCalls.add("onKeyDown:" + keyCode);
        if (mChannelExit) {
            callBack.onChannelExcit();
        } else {
            callBack.onGameExcit();
        }
    }

    public void onCreate(Activity activity) { mCalls.add("onCreate"); }
    public void onStart(Activity activity) { mCalls.add("onStart"); }
    public void onRestart(Activity activity) { mCalls.add("onRestart"); }
    public void onPause(Activity activity) { mCalls.add("onPause"); }
    public void onResume(Activity activity) { mCalls.add("onResume"); }
    public void onStop(Activity activity) { mCalls.add("onStop"); }
    public void onDestroy(Activity activity) { mCalls.add("onDestroy"); }
    public void onNewIntent(Intent intent, Activity activity) { mCalls.add("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) { mCalls.add("onActivityResult"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) { mCalls.add("onRequestPermissionsResult"); }
    public void onBackPressed(Activity activity) { mCalls.add("onBackPressed"); }
    public void onConfigurationChanged(Configuration newConfig, Activity activity) { mCalls.add("onConfigurationChanged"); }

    /** The account the next login answers with; null signs out. */
    public void signIn(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    /** Billing pays only after a test's own call sets this. */
    public void setPays(boolean pays) {
        mPays = pays;
    }

    /** Where true the channel owns the exit dialog, else the game does. */
    public void setChannelExit(boolean channelExit) {
        mChannelExit = channelExit;
    }

    public TYRSDKListener getListener() { return mListener; }
    public List<String> getCalls() { return mCalls; }
    public TYRPayGameParams getLastPay() { return mLastPay; }
    public TYRUploadInfo getLastRole() { return mLastRole; }
    public int getSubSDKLogouts() { return mSubSDKLogouts; }
}
