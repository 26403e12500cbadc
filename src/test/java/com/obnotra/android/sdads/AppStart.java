package com.obnotra.android.sdads;

import android.app.Application;

import com.obnotra.android.sdads.activity.MainActivity;
import com.obnotra.android.sdads.global.CachedVariables;
import com.obnotra.android.sdads.global.GuGuo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * Not a test: the README's start command. Robolectric creates SDApp against the ad-server
 * stand-in and opens MainActivity; once the start-up calls have returned it prints the app's log
 * and the requests the stand-in received.
 */
public class AppStart extends SdkTestCase {

    @Test
    public void start() {
        System.out.println("ad server stand-in: " + server().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        CachedVariables cv = GuGuo.getInstance(app).getCachedVariables();
        waitFor(() -> cv.getFirstRegisterTime() != -1 && !server().requestsTo("service/ad_banner").isEmpty());

        System.out.println("== app log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== register: " + cv.getRegisterResponse());
        System.out.println("== server time: " + cv.getServerTime() + ", first register time: " + cv.getFirstRegisterTime());
        System.out.println("== requests the stand-in received");
        for (Map<String, String> request : server().requests) {
            System.out.println(request);
        }
    }
}
