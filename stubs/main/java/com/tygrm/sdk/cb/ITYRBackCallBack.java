package com.tygrm.sdk.cb;

/** Stand-in for the channel SDK's exit decision callback. */
public interface ITYRBackCallBack {
    void onChannelExcit();

    void onGameExcit();
}
