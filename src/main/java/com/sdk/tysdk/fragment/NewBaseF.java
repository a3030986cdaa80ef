/*
 * Gives each SDK screen the host's jump listener, a context captured at attach time, a toast
 * helper, and a landscape flag on every configuration change. Subclasses navigate through onJump
 * and onBack rather than through the fragment manager.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;

/** Base of the SDK's screens: they jump and go back through the host's listener. */
public abstract class NewBaseF extends Fragment {
    protected OnFragJumpListener onFragJumpListener;
    protected Context mContext;

    public NewBaseF(OnFragJumpListener onFragJumpListener) {
        this.onFragJumpListener = onFragJumpListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until attach, so show and getContext must not be used before then.
        mContext = activity;
    }

    public Context getContext() {
        return mContext;
    }

    protected void show(String msg) {
        AppUtils.show(mContext, msg);
    }

    protected void onBack() {
        onFragJumpListener.onBack();
    }

    protected void onJump(Fragment fragment, String title, String tag) {
        onFragJumpListener.onJump(fragment, title, tag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Package-private, so only fragments in this package can implement it.
     */
    abstract void onScreenOrientationChange(boolean isLand);
}
