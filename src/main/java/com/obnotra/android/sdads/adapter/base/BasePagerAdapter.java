package com.obnotra.android.sdads.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter that keeps the context its pages are built with.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    private Context mContext;

    public BasePagerAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
