package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obnotra.android.sdads.activity.AdsListActivity;
import com.obnotra.android.sdads.activity.MainActivity;
import com.obnotra.android.sdads.adapter.WheelAdsAdapter;
import com.obnotra.android.sdads.bussiness.base.BaseBusiness;
import com.obnotra.android.sdads.ui.AutoScrollViewPager;
import com.obnotra.android.sdads.ui.ads.SimpleAdsView;
import com.obnotra.android.sdads.utils.SharedPreferencesUtil;
import com.obnotra.wifibooster.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The headline banner and the carousel on the main screen. */
public class MainActivityTest extends SdkTestCase {

    private static boolean served(String path) {
        return server().requests.stream().anyMatch(r -> path.equals(r.get("path")));
    }

    @Test
    public void bannerIsHiddenOnAFirstStart() {
        // Nothing is saved under first_register_time in this test, unlike the next one, and the
        // banner is expected to stay GONE.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleAdsView banner = activity.findViewById(R.id.simple_ads_view);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerAfterTheDelayShowsTheServedAdAndATapOpensTheListAndCountsTheClick() {
        Application app = RuntimeEnvironment.getApplication();
        // Saves a first registration time 20 seconds in the past, in seconds rather than
        // milliseconds, so the activity starts with the banner's delay already passed.
        SharedPreferencesUtil.save(app, "pref_sd_ads", "first_register_time", System.currentTimeMillis() / 1000 - 20);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleAdsView banner = activity.findViewById(R.id.simple_ads_view);
        assertEquals(View.VISIBLE, banner.getVisibility());

        waitFor(() -> banner.mData != null);
        assertEquals("1001", banner.mData.getId());
        ImageView image = banner.findViewById(android.R.id.icon);
        image.getDrawable().draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        waitFor(() -> served("img/1001_wide.png"));

        image.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsListActivity.class.getName(), started.getComponent().getClassName());
        waitFor(() -> server().requestsTo("dev/click_statistic_add").stream()
                .anyMatch(r -> "1001".equals(r.get("ad_id")) && "100".equals(r.get("code"))));
    }

    @Test
    public void carouselTurnsEveryIntervalWrapsAndTheIndicatorFollows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoScrollViewPager pager = activity.findViewById(R.id.auto_scroll_viewpager);
        View indicator = activity.findViewById(R.id.auto_viewpager_indicator);
        // The carousel is expected to start with two pages on page 0, which is what makes the
        // second 5 second step below wrap back to 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Advancing the looper clock by 5 seconds runs the timer once, so page 0 turns to page 1
        // and the indicator's white mark moves to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, currentMark(indicator));

        // From the last page, page 1 of 2, the next turn wraps to page 0 instead of stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, currentMark(indicator));

        pager.getChildAt(0).performClick();
        // The toast is shown from a posted step, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.info_test), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselWithAnEmptyImageUrlStillTurnsToItsOtherPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoScrollViewPager pager = activity.findViewById(R.id.auto_scroll_viewpager);
        // Replaces the adapter with two pages whose first URL is empty, to check that this page
        // does not stop the timer from turning to page 1.
        pager.setAdapter(new WheelAdsAdapter(activity, Arrays.asList("", BaseBusiness.BASE_URL + "img/2.jpg")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, pager.getChildCount());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
    }

    /** Draws the indicator and returns the index of its one white mark among its two marks. */
    private static int currentMark(View indicator) {
        // Lays the indicator out at the bitmap's 200 by 20 size so that drawing it records its
        // marks on the shadow canvas.
        indicator.layout(0, 0, 200, 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Exactly two circles must be recorded, one per page; a third mark would fail here, before
        // the colour loop runs.
        assertEquals(2, shadow.getCirclePaintHistoryCount());
        int current = -1;
        // Finds the one white mark; for marks drawn as other colour then white this returns 1, and
        // a second white mark fails the check that current is still -1.
        for (int i = 0; i < 2; i++) {
            if (shadow.getDrawnCircle(i).paint.getColor() == Color.WHITE) {
                assertEquals(-1, current);
                current = i;
            }
        }
        assertTrue(current >= 0);
        return current;
    }
}
