/*
 * Base for business classes, holding the Android Context they were built with and the shared
 * server address and HTTP method names.
 */
package com.obnotra.android.sdads.bussiness.base;

import android.content.Context;

public abstract class BaseBusiness {

    /**
     * Read once at class load, and a set system property replaces the built-in default.
     */
    public static final String BASE_URL = System.getProperty("sdads.base_url", "http://203.0.113.10:8000/");
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    private Context mContext;

    public BaseBusiness(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
