/*
 * Shows the ad catalogue as a tabbed pager and keeps a badge on the downloads menu item showing
 * the number of unfinished downloads. The base class's onCreate runs initViews, bindActions,
 * initData and setupActionBar in that order, so the pager exists before its adapter is set, and
 * the adapter exists before tabs are built from it. Tabs and pages are kept in step by listeners
 * in both directions. The badge list is reloaded from the download manager on each start, grows
 * when the row adapter reports a new download, and shrinks when the download receiver reports a
 * success between onStart and onStop.
 */
package com.obnotra.android.sdads.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obnotra.android.sdads.activity.base.BaseActionBarActivity;
import com.obnotra.android.sdads.adapter.AdsListFragmentAdapter;
import com.obnotra.android.sdads.adapter.base.BaseFragmentPagerAdapter;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.download.SDDownloadManager;
import com.obnotra.android.sdads.receiver.ApkDownloadReceiver;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.utils.IntentUtil;
import com.obnotra.stormdroid.R;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.iconics.typeface.FontAwesome;

import java.util.List;

public class AdsListActivity extends BaseActionBarActivity implements ActionBar.TabListener,
        ApkDownloadReceiver.IApkDownloadStateUpdate {

    private static final String TAG = AdsListActivity.class.getSimpleName();

    /**
     * Created in initViews; every later hook assumes it is non-null.
     */
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter mPagerAdapter;
    private ApkDownloadReceiver mApkDownloadReceiver;
    private MenuItem mDownloadMenu;
    /**
     * Filled in onStart, and the badge number is its size; before the first onStart it is null and
     * the badge count is zero.
     */
    private List<DownloadTask> mDownloadingTasks;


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
            actionBar.setTitle(getString(com.obnotra.wifibooster.R.string.ac_title_ads_list));
            actionBar.setDisplayHomeAsUpEnabled(true);
            // One tab per adapter page; mPagerAdapter is already set here only because initData
            // runs before this hook in onCreate.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                actionBar.addTab(actionBar.newTab()
                        .setText(mPagerAdapter.getPageTitle(i))
                        .setTabListener(this));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so it counts as handled; home closes this screen instead of
        // navigating to a parent.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == com.obnotra.wifibooster.R.id.action_my_downloads) {
            //open download center
            IntentUtil.safeStart(this, IntentUtil.newIntent(this, DownloadCenterActivity.class));
        }
        return true;
    }

    @Override
    public void bindActions(Bundle savedInstanceState) {
        // Swiping moves the tab selection, and onTabSelected does the reverse, so either control
        // keeps the other in step.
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
        mPagerAdapter = new AdsListFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(com.obnotra.wifibooster.R.menu.menu_ads_list, menu);
        // Kept so the badge can be redrawn later; onStart also refreshes the badge, and whichever
        // of the two runs later finds both this item and the task list in place.
        mDownloadMenu = menu.findItem(com.obnotra.wifibooster.R.id.action_my_downloads);
        updateActionBarCount(null, false);
        return true;
    }

    /**
     * Applies an optional change to the task list, then redraws the badge; a null task with
     * isRemove false only redraws. Nothing happens until the menu item exists, and then the list
     * is not changed either.
     */
    public void updateActionBarCount(DownloadTask task, boolean isRemove) {
        if (mDownloadMenu != null) {
            int badgeCount = getBadgeCount(task, isRemove);
            if (badgeCount > 0) {
                ActionItemBadge.update(this, mDownloadMenu, FontAwesome.Icon.faw_archive,
                        ActionItemBadge.BadgeStyle.RED, badgeCount);
            } else {
                // When the count is zero, -1 is passed in place of a count.
                ActionItemBadge.update(this, mDownloadMenu, FontAwesome.Icon.faw_archive,
                        ActionItemBadge.BadgeStyle.RED, -1);
            }
        }
    }

    /**
     * Adds or removes the task, ignoring duplicates and tasks not in the list, then returns the
     * list size. Example: with two unfinished tasks, adding a new one gives 3; a success for one
     * of them then gives 2. A null list always yields 0, and the change is dropped.
     */
    private int getBadgeCount(DownloadTask task, boolean isRemove) {
        int badgeCount;
        if (mDownloadingTasks != null) {
            if (isRemove) {
                if (task != null && mDownloadingTasks.contains(task)) {
                    mDownloadingTasks.remove(task);
                }
            } else {
                if (task != null && !mDownloadingTasks.contains(task))
                    mDownloadingTasks.add(task);
            }
            badgeCount = mDownloadingTasks.size();
        } else {
            badgeCount = 0;
        }
        return badgeCount;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so downloads that finished while the screen was stopped no
        // longer count.
        mDownloadingTasks = SDDownloadManager.getInstance(this).getDownloadManager().getAllUnfinishedDownloadTask();
        // Registered with this activity as the listener, so status events reach
        // onApkDownloadStatusUpdate only between onStart and onStop.
        mApkDownloadReceiver = ApkDownloadReceiver.registerApkDownloadReceiver(this);
        updateActionBarCount(null, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart; the next start replaces the receiver field.
        ApkDownloadReceiver.unregisterApkDownloadReceiver(this, mApkDownloadReceiver);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onApkDownloadStatusUpdate(int type, DownloadTask task) {
        switch (type) {
            // Only a success removes the task from the badge; every other type is ignored.
            case ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS:
                updateActionBarCount(task, true);
                break;
            default:
                break;
        }
    }
}
