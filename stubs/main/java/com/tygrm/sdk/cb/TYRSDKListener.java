package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

/** Stand-in for the channel SDK's result callback. */
public interface TYRSDKListener {
    void onSwitchAccount(TYRLoginBean data);

    void onInitChange(int code, String msg);

    void onLoginChange(int code, TYRLoginBean data);

    void onPayResult(int code, TYRPayBean data);

    void onLogout();
}
