package com.obnotra.android.sdads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import org.junit.After;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the stand-in server, a bounded wait that idles the main looper, and the SDK's
 * singletons cleared after each test, since Robolectric keeps static fields between tests.
 */
@RunWith(SdkTestRunner.class)
public abstract class SdkTestCase {

    protected static AdServer server() {
        try {
            return AdServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @After
    public void clearSingletons() throws Exception {
        clear("com.obnotra.android.sdads.global.GuGuo", "mInstance");
        clear("com.obnotra.android.sdads.bussiness.StatisticsBusiness", "mInstance");
        clear("com.obnotra.android.sdads.download.SDDownloadManager", "mInstance");
        clear("com.obnotra.android.sdads.download.DownloadManager", "mInstance");
        clear("com.obnotra.android.sdads.manager.ApkFileManager", "mInstance");
        clear("com.obnotra.android.sdads.sqlite.DBHelper", "instance");
        clear("android.support.v4.content.LocalBroadcastManager", "mInstance");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
