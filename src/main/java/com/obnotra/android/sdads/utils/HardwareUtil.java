/*
 * Returns the screen width in pixels, read from the context's display metrics.
 */
package com.obnotra.android.sdads.utils;

import android.content.Context;

public class HardwareUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
