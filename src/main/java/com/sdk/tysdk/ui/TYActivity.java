/*
 * Hosts every SDK screen in one content container, starting on the card screen. It listens on the
 * event bus, so other code can close it or open password management. Screens move forward through
 * onJump and back through onBack.
 */
package com.sdk.tysdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.fragment.CardFragment;
import com.sdk.tysdk.fragment.PasswordManageFragment;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

import java.util.HashSet;
import java.util.Set;

/** Hosts the SDK's screens, starting with the card purchase screen. */
public class TYActivity extends FragmentActivity implements OnFragJumpListener, TYEvent.Subscriber {

    /** The sections that have an unread mark. */
    private final Set<Integer> mRedMsgs = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tysdkn_activity);
        // Registered here and removed in onDestroy, so events reach only a live activity.
        TYEvent.getDefault().register(this);
        // On recreation the fragment manager restores the shown fragments, so adding the card
        // screen again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tysdkn_content, CardFragment.newInstance(this), CardFragment.TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        TYEvent.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FinishSDkEvent) {
            finish();
        } else if (event instanceof ForgetPassEvent) {
            // The password screen gets an empty tag and an empty back-stack name.
            onJump(PasswordManageFragment.newInstance(this), "密码管理", "");
        }
    }

    @Override
    public void onJump(Fragment fragment, String title, String tag) {
        setTitle(title);
        // Added to the back stack so that onBack can return to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tysdkn_content, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void onBack() {
        FragmentManager fm = getSupportFragmentManager();
        // With nothing to pop, going back leaves the SDK by finishing the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    public void clearRedMsg(int section) {
        mRedMsgs.remove(section);
    }
}
