/*
 * Carousel that pages through two fixed images under BaseBusiness.BASE_URL, with a page indicator.
 * Construction inflates the layout. initData then builds a WheelAdsAdapter from the URLs, attaches
 * it, starts auto scrolling at the default interval and binds the indicator to the pager. The
 * public methods only restart scrolling or change its interval.
 */
package com.obnotra.android.sdads.ui.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obnotra.android.sdads.adapter.WheelAdsAdapter;
import com.obnotra.android.sdads.adapter.base.BasePagerAdapter;
import com.obnotra.android.sdads.base.IViewIniter;
import com.obnotra.android.sdads.bussiness.base.BaseBusiness;
import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.ui.AutoScrollViewPager;
import com.obnotra.android.sdads.ui.ads.base.BaseAdsView;
import com.obnotra.android.sdads.ui.indicator.PageIndicator;
import com.obnotra.wifibooster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含多个广告的自动轮播view
 */
public class WheelAdsView extends BaseAdsView<List<AdModel>> implements IViewIniter {
    /**
     * Used both at startup and by the no-argument startAutoScroll.
     */
    private static final int DEFAULT_INTERVAL = 5000;
    private AutoScrollViewPager mAutoScrollViewPager;
    private PageIndicator mViewPagerIndicator;
    private BasePagerAdapter mWheelAdsAdapter;


    public WheelAdsView(Context context, AdSize adSize) {
        super(context, adSize);
        init(context);
    }

    public WheelAdsView(Context context) {
        super(context, AdSize.FIT_SCREEN);
        init(context);
    }

    public WheelAdsView(Context context, AttributeSet attrs) {
        super(context, attrs, AdSize.FIT_SCREEN);
        init(context);
    }

    public WheelAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, AdSize.FIT_SCREEN);
        init(context);
    }

    private void init(Context context) {
        initView(context);
        bindActions(context);
        initData(context);
    }

    @Override
    public View initView(Context context) {
        // Both views must exist in ads_wheel, because initData and the scroll methods call them
        // without null checks.
        View view = LayoutInflater.from(context).inflate(R.layout.ads_wheel, this);
        mAutoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_viewpager);
        mViewPagerIndicator = (PageIndicator) view.findViewById(R.id.auto_viewpager_indicator);
        return view;
    }

    @Override
    public void bindActions(Context context) {

    }

    @Override
    public void initData(Context context) {
        //固定的轮播图片地址
        List<String> list = new ArrayList<>();
        list.add(BaseBusiness.BASE_URL + "img/1.jpg");
        list.add(BaseBusiness.BASE_URL + "img/2.jpg");

        mWheelAdsAdapter = new WheelAdsAdapter(context, list);
        // The adapter is attached before scrolling starts and before the indicator is bound to the
        // pager.
        mAutoScrollViewPager.setAdapter(mWheelAdsAdapter);
        mAutoScrollViewPager.startAutoScroll(DEFAULT_INTERVAL);
        mViewPagerIndicator.setViewPager(mAutoScrollViewPager);
    }

    public void startAutoScroll() {
        mAutoScrollViewPager.startAutoScroll(DEFAULT_INTERVAL);
    }

    /**
     * Same as the no-argument form, but with an interval chosen by the caller.
     */
    public void startAutoScroll(int interval) {
        mAutoScrollViewPager.startAutoScroll(interval);
    }
    public void setAutoScrollInterval(long interval) {
        mAutoScrollViewPager.setInterval(interval);
    }

}
