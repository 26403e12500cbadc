/*
 * Thin wrappers over android.util.Log that write only when Config.isDebug() returns true. The
 * varargs are joined into one message by getParams.
 */
package com.obnotra.android.sdads.utils;

import android.util.Log;

import com.obnotra.android.sdads.global.Config;

public class LogUtil {
    private static final String TAG = LogUtil.class.getSimpleName();
    
    private static String getParams(Object... params) {
        // Each argument goes through String.valueOf followed by a space, so ("a", null, 1) becomes
        // "a null 1 ".
        StringBuffer sb = new StringBuffer();
        if(params != null && params.length > 0) {
            for(Object e:params) {
                sb.append(String.valueOf(e)).append(" ");
            }
        }
        return sb.toString();
    }
    
    public static void d(String tag, Object... params) {
        if(Config.isDebug()) {
            Log.d(tag, getParams(params));
        }
    }
    
    public static void i(String tag, Object... params) {
        if(Config.isDebug()) {
            Log.i(tag, getParams(params));
        }
    }
    
    public static void e(Exception e) {
        if(Config.isDebug() && e != null) {
            // This prints to the standard error stream, not through Log, and is skipped for a null
            // exception.
            e.printStackTrace();
        }
    }
    
    public static void e(String tag, Object... params) {
        if(Config.isDebug()) {
            Log.e(tag, getParams(params));
        }
    }
}
