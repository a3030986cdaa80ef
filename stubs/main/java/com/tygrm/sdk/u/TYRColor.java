package com.tygrm.sdk.u;

import android.content.Context;

/** Stand-in for the channel SDK's display helper. */
public final class TYRColor {
    private TYRColor() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
