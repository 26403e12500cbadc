/*
 * Robolectric tests for AdsListActivity against the recording test server inherited from
 * SdkTestCase. They cover tab and pager syncing, paging through ads with the load-more footer,
 * behaviour with no network, and the APK and web ad clicks with their click statistics. They also
 * cover the downloads badge count and the menu item that opens the download centre. Each test
 * opens the activity through open(), and destroy walks the controller through pause, stop and
 * destroy afterwards.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obnotra.android.sdads.activity.AdsListActivity;
import com.obnotra.android.sdads.activity.DownloadCenterActivity;
import com.obnotra.android.sdads.adapter.AdsListAdapter;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.ui.LoadMoreFooter;
import com.obnotra.wifibooster.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The ad list screen, the ad action and the downloads badge. */
public class AdsListActivityTest extends SdkTestCase {

    private ActivityController<AdsListActivity> controller;

    private AdsListActivity open() {
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        controller = Robolectric.buildActivity(AdsListActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) {
            // The controller is null when a test never opened the activity.
            controller.pause().stop().destroy();
        }
    }

    private static ListFragment page(AdsListActivity activity, int position) {
        // Looks up pager pages by the tag FragmentPagerAdapter gives them. The result is null
        // until that page's fragment exists.
        return (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static AdsListAdapter loadedAdapter(AdsListActivity activity, int position) {
        // Ads load in the background and a page's list adapter stays unset until they arrive. So
        // this waits until both the fragment and its adapter exist.
        waitFor(() -> page(activity, position) != null && page(activity, position).getListAdapter() != null);
        return (AdsListAdapter) page(activity, position).getListAdapter();
    }

    private static String badge(AdsListActivity activity) throws Exception {
        // Reads the private mDownloadMenu field by reflection. The badge is the text of that
        // item's action view, and it is null while no action view is set.
        Field menu = AdsListActivity.class.getDeclaredField("mDownloadMenu");
        menu.setAccessible(true);
        View badge = ((MenuItem) menu.get(activity)).getActionView();
        return badge == null ? null : ((TextView) badge).getText().toString();
    }

    private static boolean clickSent(String adId, String code) {
        // True once any recorded click-statistics request carries both this ad id and this code.
        return server().requestsTo("dev/click_statistic_add").stream()
                .anyMatch(r -> adId.equals(r.get("ad_id")) && code.equals(r.get("code")));
    }

    @Test
    public void twoTabsFollowThePagerBothWaysAndHomeFinishes() {
        AdsListActivity activity = open();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.ac_title_ads_list), actionBar.getTitle());
        assertEquals(2, actionBar.getTabCount());
        assertEquals("编辑推荐", actionBar.getTabAt(0).getText());
        assertEquals("游戏应用", actionBar.getTabAt(1).getText());

        // Checks the tab-to-pager direction first, then the pager-to-tab direction below.
        actionBar.selectTab(actionBar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actionBar.getSelectedNavigationIndex());

        // Clicking home must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabPagesThroughItsAdsToNoMoreData() {
        AdsListActivity activity = open();
        for (int position = 0; position < 2; position++) {
            // The first tab shows ads of type 2 and the second shows type 3, matching how the test
            // server keys its ad lists.
            int type = position == 0 ? 2 : 3;
            AdsListAdapter adapter = loadedAdapter(activity, position);
            // The first load fills 20 rows.
            assertEquals(20, adapter.getCount());
            assertEquals(server().ads(type).get(0).get("id"), adapter.getItem(0).getId());

            ListView list = page(activity, position).getListView();
            // The list's own adapter includes the footer row, so the footer is its last item.
            LoadMoreFooter footer = (LoadMoreFooter) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            TextView text = footer.findViewById(android.R.id.text1);
            assertEquals(activity.getString(R.string.btn_load_more), text.getText().toString());
            footer.performClick();
            // The progress view shows while the next page is being requested.
            assertEquals(View.VISIBLE, footer.findViewById(android.R.id.progress).getVisibility());
            // Waits until every ad of this type on the server is loaded. After that the footer
            // shows the no-more-data text, and a click on it is not handled.
            waitFor(() -> adapter.getCount() == server().ads(type).size());
            assertEquals(activity.getString(R.string.info_no_more_data), text.getText().toString());
            assertFalse(footer.performClick());
            // showLoadMoreText puts the footer back to its load-more text.
            LoadMoreFooter.showLoadMoreText(footer);
            assertEquals(activity.getString(R.string.btn_load_more), text.getText().toString());
        }
        // A row view shows the ad name in text1.
        TextView name = (TextView) loadedAdapter(activity, 1).getView(0, null, null).findViewById(android.R.id.text1);
        assertEquals(server().ads(3).get(0).get("name"), name.getText().toString());
    }

    @Test
    public void withoutNetworkNothingIsAskedAndTheUserIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the activity counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Counts requests before opening, so the comparison only sees requests made by this
        // activity.
        int asked = server().requestsTo("service/ad_list").size();
        AdsListActivity activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.info_no_network), ShadowToast.getTextOfLatestToast());
        // No list adapter is set and no ad-list request is sent.
        assertNull(page(activity, 0).getListAdapter());
        assertEquals(asked, server().requestsTo("service/ad_list").size());
    }

    @Test
    public void apkAdQueuesItsDownloadRaisesTheBadgeAndASuccessLowersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsListActivity activity = open();
        assertNull(badge(activity));
        AdsListAdapter recommend = loadedAdapter(activity, 0);

        // Clicking the first row of the recommend tab must start ApkDownloadService with a task
        // for that ad. This test needs that first ad to be an APK ad.
        page(activity, 0).getListView().performItemClick(null, 0, 0);
        Intent service = shadowOf(app).getNextStartedService();
        DownloadTask task = ApkDownloadService.getDownloadTaskFromIntent(service);
        assertEquals(recommend.getItem(0).getId(), task.getId());
        assertEquals(ApkDownloadService.class.getName(), service.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.info_add_download_success, task.getName()), ShadowToast.getTextOfLatestToast());
        // The badge text ends with the number of queued downloads.
        assertTrue(badge(activity).endsWith(" 1"));
        // A row click on the recommend tab is reported with code 101.
        waitFor(() -> clickSent(task.getId(), "101"));

        AdsListAdapter games = loadedAdapter(activity, 1);
        // On the games tab, the row's button1 starts the download. That raises the count to 2, and
        // the click is reported with code 102.
        games.getView(0, null, null).findViewById(android.R.id.button1).performClick();
        assertTrue(badge(activity).endsWith(" 2"));
        waitFor(() -> clickSent(games.getItem(0).getId(), "102"));

        // Sends the same local broadcast the download service sends on success, which must bring
        // the badge back down to 1.
        Intent success = new Intent(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE);
        success.putExtra(ParamType.PARAM_TYPE.getParam(), ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS);
        success.putExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam(), task);
        LocalBroadcastManager.getInstance(app).sendBroadcast(success);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge(activity).endsWith(" 1"));
    }

    @Test
    public void webAdOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerViewer("http", null);
        AdsListActivity activity = open();
        AdsListAdapter recommend = loadedAdapter(activity, 0);
        int web = 0;
        // Finds the first web ad. The loaded recommend ads must include one, since getItem returns
        // null past the end.
        while (!recommend.getItem(web).isWebAction()) {
            web++;
        }

        page(activity, 0).getListView().performItemClick(null, web, web);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(recommend.getItem(web).getUrl(), view.getDataString());
        // A web ad opens its URL with a VIEW intent and starts no download service.
        assertNull(shadowOf(app).getNextStartedService());
        String webId = recommend.getItem(web).getId();
        waitFor(() -> clickSent(webId, "101"));
    }

    @Test
    public void downloadsMenuItemOpensTheDownloadCentre() {
        AdsListActivity activity = open();
        // The my-downloads menu item must start DownloadCenterActivity.
        shadowOf(activity).clickMenuItem(R.id.action_my_downloads);
        assertEquals(DownloadCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
