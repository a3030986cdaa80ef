package com.elbeto.sdk.union.api;

/** Stand-in for the union SDK host's exit callback to the game. */
public interface OnExitListener {
    void onSdkExit();
}
