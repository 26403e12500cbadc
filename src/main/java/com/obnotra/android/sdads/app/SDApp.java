/*
 * Application subclass that, on creation, stores itself in a static field and initializes GuGuo
 * before the framework's onCreate runs. It also creates one CachedVariables object on first
 * request and hands the same one out afterwards.
 */
package com.obnotra.android.sdads.app;

import android.app.Application;

import com.obnotra.android.sdads.global.CachedVariables;
import com.obnotra.android.sdads.global.GuGuo;

public class SDApp extends Application
{
    private static SDApp mInstance;

    private CachedVariables mCachedVariables;

    /**
     * Get a certain instance of this application.
     * 
     * @return SDApp
     */
    public static SDApp getInstance()
    {
        return mInstance;
    }

    @Override
    public void onCreate()
    {
        // Set first, so getInstance returns null until the application's onCreate has run.
        mInstance = this;
        // init
        GuGuo.getInstance(this).init("xxx", "yyy").setDebug(true);
        super.onCreate();
    }

    public CachedVariables getCachedVariables()
    {
        // Created on the first call and reused by every later call.
        if (mCachedVariables == null)
        {
            mCachedVariables = new CachedVariables();
        }
        return mCachedVariables;
    }
}
