package com.obnotra.android.sdads.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int resId) {
        showToast(context, resId, null);
    }

    /**
     * The text is the string resource formatted with the args; it is shown on the main thread, so
     * download callbacks may call this from their worker threads.
     */
    public static void showToast(final Context context, int resId, Object[] args) {
        if (context == null) {
            return;
        }
        final String text = args != null ? context.getString(resId, args) : context.getString(resId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
