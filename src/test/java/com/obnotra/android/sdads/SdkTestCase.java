package com.obnotra.android.sdads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import adserver.AdServer;

import com.google.gson.Gson;
import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.service.ApkDownloadService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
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

    /** A download task of an ad as the stand-in serves it, with no file left from an earlier test. */
    protected static DownloadTask newTask(Map<String, Object> ad) {
        Gson gson = new Gson();
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(),
                gson.fromJson(gson.toJson(ad), AdModel.class));
        new File(task.getDownloadSavePath()).delete();
        return task;
    }

    /** Registers an activity that views the scheme (and MIME type), as a browser or the installer does. */
    protected static void registerViewer(String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (type != null) {
            filter.addDataType(type);
        }
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View" + scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Runs the commands sent to the download service, as Android would. */
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(ApkDownloadService.class, intent).create().startCommand(0, 1);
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
