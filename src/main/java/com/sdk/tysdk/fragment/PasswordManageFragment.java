/*
 * Shows the password management layout, whose back control hands control back to the host through
 * the jump listener.
 */
package com.sdk.tysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.tysdk.R;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

/** The pay password management screen. */
public class PasswordManageFragment extends NewBaseF {

    public PasswordManageFragment(OnFragJumpListener onFragListener) {
        super(onFragListener);
    }

    public static PasswordManageFragment newInstance(OnFragJumpListener onFragListener) {
        PasswordManageFragment fragment = new PasswordManageFragment(onFragListener);
        // An empty arguments bundle, so getArguments is non-null for this screen.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container supplies layout parameters for the layout's
        // root.
        View view = inflater.inflate(R.layout.tysdkn_fragment_password_manage, null);
        view.findViewById(R.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        return view;
    }

    /**
     * Nothing changes on rotation; the same layout serves both orientations.
     */
    @Override
    void onScreenOrientationChange(boolean isLand) {

    }
}
