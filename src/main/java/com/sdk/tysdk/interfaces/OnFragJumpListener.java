/*
 * Host navigation for SDK screens: show a fragment, or go back.
 */
package com.sdk.tysdk.interfaces;

import android.support.v4.app.Fragment;

public interface OnFragJumpListener {
    void onJump(Fragment fragment, String title, String tag);

    void onBack();
}
