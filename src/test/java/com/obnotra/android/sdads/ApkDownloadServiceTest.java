/*
 * Drives ApkDownloadService end to end. Each test builds a task from one of the served ads and
 * issues add, pause, resume or cancel commands through the service's static helpers. It then waits
 * for the matching local broadcast before it checks the saved file, the manager's status lists,
 * notifications and statistic requests. A receiver registered before each test records the
 * broadcast types per task id in arrival order, so tests can assert which events occurred and in
 * what sequence.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.download.DownloadManager;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.download.SDDownloadManager;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.wifibooster.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** APK downloads through ApkDownloadService and the download manager. */
public class ApkDownloadServiceTest extends SdkTestCase {

    private Application app;
    /** The broadcast types each task's id received, in order. */
    private final Map<String, List<Integer>> broadcasts = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void listen() {
        // Registers on the application's LocalBroadcastManager for the service action, so every
        // broadcast about any task is recorded; a broadcast without a type extra is stored as -1.
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The task carried in the intent supplies the id that keys the recorded list.
                DownloadTask task = ApkDownloadService.getDownloadTaskFromIntent(intent);
                broadcasts.computeIfAbsent(task.getId(), id -> new ArrayList<>())
                        .add(intent.getIntExtra(ParamType.PARAM_TYPE.getParam(), -1));
            }
        }, new IntentFilter(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE));
    }

    /**
     * Builds a task from the ad at the given position of server().ads(3); each test uses its own
     * positions, so the tasks have separate broadcast lists.
     */
    private DownloadTask task(int index) {
        return newTask(server().ads(3).get(index));
    }

    /**
     * Each poll first runs started services, because the helpers hand commands to the service as
     * started intents, and then looks for the type among the task's recorded broadcasts.
     */
    private void waitForBroadcast(DownloadTask task, int type) {
        waitFor(() -> {
            runStartedServices();
            return received(task).contains(type);
        });
    }

    /**
     * Returns a copy taken under the map's lock, so callers can iterate while the receiver keeps
     * adding; an id with no broadcasts yields an empty list.
     */
    private List<Integer> received(DownloadTask task) {
        synchronized (broadcasts) {
            return new ArrayList<>(broadcasts.getOrDefault(task.getId(), new ArrayList<>()));
        }
    }

    /**
     * Pauses only after the first progress update, so some bytes are already on disk, and returns
     * once the paused broadcast has arrived.
     */
    private void startThenPause(DownloadTask task) {
        ApkDownloadService.addDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED);
        ApkDownloadService.pauseDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_PAUSED);
    }

    /**
     * Looks the manager up through the singleton on every call, so a call after clearSingletons
     * gets whatever instance getInstance returns then.
     */
    private static DownloadManager manager() {
        return SDDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadManager();
    }

    /**
     * Probes the six per-status lists in order and returns the first one that holds the task, or
     * -1 if none does; these tests expect 16 after success, 4 after pause, 8 after cancel and 32
     * after a failed URL.
     */
    private static int status(DownloadTask task) {
        for (int status : new int[] {1, 2, 4, 8, 16, 32}) {
            if (manager().getAllDownloadTask(status).contains(task)) {
                return status;
            }
        }
        return -1;
    }

    /**
     * Reads the APK resource from the classpath so saved files can be compared with it byte for
     * byte.
     */
    private static byte[] servedApk() throws Exception {
        return AdModel.class.getClassLoader().getResourceAsStream("adserver/demo.apk").readAllBytes();
    }

    /**
     * True once a download_statistic_add request has been logged with this task's id as ad_id and
     * the given code.
     */
    private static boolean downloadStatisticSent(DownloadTask task, String code) {
        return server().requestsTo("dev/download_statistic_add").stream()
                .anyMatch(r -> task.getId().equals(r.get("ad_id")) && code.equals(r.get("code")));
    }

    @Test
    public void downloadSavesTheServedApkNotifiesBroadcastsAndOpensTheInstaller() throws Exception {
        // Registered before the download starts, because the installer activity is started as part
        // of a successful download.
        registerViewer("file", "application/vnd.android.package-archive");
        DownloadTask task = task(0);
        assertTrue(ApkDownloadService.addDownload(app, task));
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS);

        // The expected sequence is STARTED first, SUCCESS last and only UPDATED in between; size >
        // 3 means at least two updates.
        List<Integer> types = received(task);
        assertEquals(Integer.valueOf(ApkDownloadService.TYPE_ON_DOWNLOAD_STARTED), types.get(0));
        assertEquals(Integer.valueOf(ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS), types.get(types.size() - 1));
        assertTrue(types.subList(1, types.size() - 1).stream().allMatch(t -> t == ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED));
        assertTrue(types.size() > 3);
        assertArrayEquals(servedApk(), Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
        assertEquals(16, status(task));
        // A finished task sits in the status-16 list, yet hasTask no longer reports it.
        assertFalse(manager().hasTask(task));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", opened.getType());
        assertEquals(task.getDownloadSavePath(), opened.getData().getPath());
        // The success statistic may arrive after the broadcast, so the test waits for it.
        waitFor(() -> downloadStatisticSent(task, "504"));
    }

    @Test
    public void aPauseAfterTheEndLeavesTheTaskFinished() throws Exception {
        DownloadTask task = task(9);
        ApkDownloadService.addDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS);
        // The pause is run and the main looper drained, so any broadcast it caused would already
        // be recorded; the task must stay at 16 with its file intact.
        ApkDownloadService.pauseDownload(app, task);
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, status(task));
        assertArrayEquals(servedApk(), Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
        assertFalse(received(task).contains(ApkDownloadService.TYPE_ON_DOWNLOAD_PAUSED));
    }

    @Test
    public void aFourthTaskWaitsUntilOneOfThreeEndsAndATaskIsNotAddedTwice() {
        List<DownloadTask> tasks = new ArrayList<>();
        // Positions 3 to 6 are added in turn; i - 3 maps them to list slots 0 to 3.
        for (int i = 3; i <= 6; i++) {
            tasks.add(task(i));
            assertTrue(ApkDownloadService.addDownload(app, tasks.get(i - 3)));
        }
        runStartedServices();
        // All four are known to the manager, but only the fourth is in the status-1 list, so the
        // first three run while it waits.
        waitFor(() -> tasks.stream().allMatch(t -> manager().hasTask(t)));
        assertEquals(Collections.singletonList(tasks.get(3)), manager().getAllDownloadTask(1));

        // Adding a task that is already present returns false and shows a toast built from
        // info_add_download_exist and the task's name.
        assertFalse(ApkDownloadService.addDownload(app, tasks.get(3)));
        waitFor(() -> (app.getString(R.string.info_add_download_exist, tasks.get(3).getName()))
                .equals(ShadowToast.getTextOfLatestToast()));

        waitForBroadcast(tasks.get(3), ApkDownloadService.TYPE_ON_DOWNLOAD_STARTED);
        // By the time the fourth task starts, at least one of the first three must have succeeded.
        assertTrue(tasks.subList(0, 3).stream().anyMatch(t -> received(t).contains(ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS)));
        for (DownloadTask task : tasks) {
            waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS);
            assertEquals(16, status(task));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(5, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void pauseKeepsTheBytesAndResumeFinishesWithARangedRequest() throws Exception {
        DownloadTask task = task(10);
        startThenPause(task);

        File file = new File(task.getDownloadSavePath());
        // The kept length must lie strictly between 0 and the full APK size, and it must be
        // unchanged 100 ms later, which shows the transfer stopped.
        long kept = file.length();
        assertTrue(kept > 0 && kept < servedApk().length);
        assertEquals(4, status(task));
        Thread.sleep(100);
        assertEquals(kept, file.length());

        ApkDownloadService.resumeDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS);
        assertTrue(received(task).contains(ApkDownloadService.TYPE_ON_DOWNLOAD_RESUMED));
        assertArrayEquals(servedApk(), Files.readAllBytes(file.toPath()));
        // The request path is the task URL minus the base URL; the resume must have asked for the
        // rest, e.g. Range "bytes=4096-" when 4096 bytes were kept.
        String path = task.getUrl().substring(server().getBaseUrl().length());
        assertTrue(server().requestsTo(path).stream().anyMatch(r -> ("bytes=" + kept + "-").equals(r.get("range"))));
    }

    @Test
    public void cancelStopsTheTransferAndDeletesThePartialFile() {
        DownloadTask task = task(11);
        ApkDownloadService.addDownload(app, task);
        // Cancels mid-transfer, after the first update, so there is a partial file to delete.
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED);
        ApkDownloadService.cancelDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_CANCELED);
        assertFalse(new File(task.getDownloadSavePath()).exists());
        assertEquals(8, status(task));
        assertFalse(manager().hasTask(task));
    }

    @Test
    public void aFailingUrlEndsFailedAndSendsItsStatistic() {
        // Copies the ad map before replacing its url with a path under missing/, so the map
        // returned by server() is left unchanged.
        Map<String, Object> ad = new HashMap<>(server().ads(3).get(7));
        ad.put("url", server().getBaseUrl() + "missing/" + ad.get("id") + ".apk");
        DownloadTask task = newTask(ad);
        ApkDownloadService.addDownload(app, task);
        waitForBroadcast(task, ApkDownloadService.TYPE_ON_DOWNLOAD_FAILED);
        assertEquals(32, status(task));
        waitFor(() -> downloadStatisticSent(task, "505"));
    }

    @Test
    public void taskRecordsSurviveANewManager() throws Exception {
        DownloadTask task = task(8);
        startThenPause(task);

        // The manager built after clearSingletons must still list the paused task under status 4
        // with its progress kept, but it does not report the task through hasTask.
        clearSingletons();
        DownloadManager restarted = manager();
        assertEquals(Collections.singletonList(task), restarted.getAllDownloadTask(4));
        assertEquals(4, restarted.getAllUnfinishedDownloadTask().get(0).getStatus());
        assertTrue(restarted.getAllUnfinishedDownloadTask().get(0).getProgress() > 0);
        assertFalse(restarted.hasTask(task));
    }
}
