/*
 * Checks SDApp's start-up registration and the first-show gate in CachedVariables. The first test
 * waits until a first register time is set. It then checks the credentials of the last app_regist
 * request, the token prefixes, the request token sent with system_time, and what was stored in
 * pref_sd_ads. The second test drives showAds through stored first register times in debug and
 * release mode.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.obnotra.android.sdads.global.CachedVariables;
import com.obnotra.android.sdads.global.Config;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** SDApp's start registers with the server; the first-show delay. */
public class AppStartTest extends SdkTestCase {

    @Test
    public void startRegistersThenStoresTokensServerTimeAndFirstRegisterTime() {
        Application app = RuntimeEnvironment.getApplication();
        CachedVariables cv = GuGuo.getInstance(app).getCachedVariables();
        // -1 means no first register time has been stored yet.
        waitFor(() -> cv.getFirstRegisterTime() != -1);

        List<Map<String, String>> registers = server().requestsTo("service/app_regist");
        assertEquals("xxx", registers.get(registers.size() - 1).get("app_key"));
        assertEquals("yyy", registers.get(registers.size() - 1).get("app_secret"));
        assertTrue(cv.getRequestToken().startsWith("rt-"));
        assertTrue(cv.getStatisticsToken().startsWith("st-"));
        List<Map<String, String>> times = server().requestsTo("service/system_time");
        assertEquals(cv.getRequestToken(), times.get(times.size() - 1).get("request_token"));

        SharedPreferences prefs = app.getSharedPreferences("pref_sd_ads", 0);
        assertTrue(prefs.getString("register_response", "").contains(cv.getStatisticsToken()));
        assertEquals(cv.getFirstRegisterTime(), prefs.getLong("first_register_time", -1));
        // Both checks allow 2 seconds of slack, and all times are in seconds (currentTimeMillis /
        // 1000).
        assertTrue(Math.abs(cv.getFirstRegisterTime() - System.currentTimeMillis() / 1000) <= 2);
        assertTrue(Math.abs((Long) cv.get("server_local_time_diff")) <= 2);
        assertTrue(Config.isDebug());
    }

    @Test
    public void adsShowOnlyAfterTheFirstShowDelay() {
        Application app = RuntimeEnvironment.getApplication();
        CachedVariables cv = new CachedVariables();
        assertFalse("no first register time yet", cv.showAds());

        long now = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.save(app, "pref_sd_ads", "first_register_time", now - 10);
        cv.loadFirstRegisterTime(app);
        // With debug on, a time 10 s old is still blocked and one 20 s old passes, so the
        // threshold lies between the two.
        assertFalse("debug: 15 s not passed", cv.showAds());

        SharedPreferencesUtil.save(app, "pref_sd_ads", "first_register_time", now - 20);
        cv.loadFirstRegisterTime(app);
        assertTrue("debug: 15 s passed", cv.showAds());

        // In release mode with no delay set, the 20-second-old time is blocked again; setting a 5
        // s delay lets it pass.
        Config.setDebug(false);
        assertFalse("release: a day by default", cv.showAds());
        cv.setFirstShowDelayInSecond(5L);
        assertTrue("release: the set delay", cv.showAds());
    }
}
