/*
 * A RelativeLayout that holds one data item of type T, an AdSize fixed at construction and an
 * AdsBusiness created on demand. Callers pass new data to updateData, which stores it and then
 * calls the updateViews hook. Subclasses override that hook to redraw from mData.
 */
package com.obnotra.android.sdads.ui.ads.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnotra.android.sdads.bussiness.AdsBusiness;
import com.obnotra.android.sdads.ui.ads.AdSize;

public class BaseAdsView<T> extends RelativeLayout {

    public T mData;
    private AdSize mAdSize;
    private AdsBusiness mAdsBusiness;

    public BaseAdsView(Context context, AdSize adSize) {
        super(context);
        mAdSize = adSize;
    }
    
    public BaseAdsView(Context context, AttributeSet attrs, AdSize adSize) {
        super(context, attrs);
        mAdSize = adSize;
    }
    
    public BaseAdsView(Context context, AttributeSet attrs, int defStyle, AdSize adSize) {
        super(context, attrs, defStyle);
        mAdSize = adSize;
    }
    
    public AdSize getAdSize() {
        return mAdSize;
    }
    
    public void updateData(T data) {
        // The data is stored before the hook runs, so an override of updateViews reads the new
        // value.
        mData = data;
        updateViews();
    }
    
    public void updateViews() {
    }
    
    public AdsBusiness getAdsBusiness() {
        // The AdsBusiness is built from the view's context on the first call and reused after
        // that.
        if (mAdsBusiness == null) {
            mAdsBusiness = new AdsBusiness(getContext());
        }
        return mAdsBusiness;
    }
}
