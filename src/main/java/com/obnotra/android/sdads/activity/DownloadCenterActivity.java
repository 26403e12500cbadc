/*
 * Shows the download-centre pages in a ViewPager and mirrors them as action bar tabs. Choosing a
 * tab moves the pager, and swiping the pager selects the matching tab. The pages and their titles
 * come from DownloadCenterFragmentAdapter. setupActionBar reads mPagerAdapter, so initData must
 * already have created the adapter. Both of them use mViewPager, so initViews must run before
 * either.
 */
package com.obnotra.android.sdads.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obnotra.android.sdads.activity.base.BaseActionBarActivity;
import com.obnotra.android.sdads.adapter.DownloadCenterFragmentAdapter;
import com.obnotra.android.sdads.adapter.base.BaseFragmentPagerAdapter;
import com.obnotra.wifibooster.R;

/**
 * Download centre: the unfinished and the finished download tasks as action bar tabs.
 */
public class DownloadCenterActivity extends BaseActionBarActivity implements ActionBar.TabListener {

    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter mPagerAdapter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.viewpager);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void setupActionBar(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Adds one tab per adapter page, titled with that page's title. Tab index i is page
            // index i, and both onTabSelected and onPageSelected depend on that.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                actionBar.addTab(actionBar.newTab()
                        .setText(mPagerAdapter.getPageTitle(i))
                        .setTabListener(this));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen. The method returns true for every item, so all
        // items count as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void bindActions(Bundle savedInstanceState) {
        // Makes the selected tab follow swipes. onTabSelected handles the other direction, moving
        // the pager when a tab is chosen.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setSelectedNavigationItem(position);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPagerAdapter = new DownloadCenterFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * The fragment of the page shown, found under the tag FragmentPagerAdapter gives its pages.
     */
    public Fragment getCurrentFragment() {
        // The tag has the form "android:switcher:<pager id>:<position>". It matches only while the
        // adapter's item ids equal page positions. The result is null until the current page's
        // fragment has been created.
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab positions equal page indexes, so the tab position serves directly as the pager item.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
