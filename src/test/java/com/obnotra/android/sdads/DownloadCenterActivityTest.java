/*
 * Drives DownloadCenterActivity under Robolectric, with task records written straight into the
 * shared download manager. Each tab's page is a ListFragment found by the tag the view pager gives
 * it. loaded waits until that page's adapter is set, because the lists are filled off the main
 * thread. Tests cover the tabs' contents, row text and colours, the commands and statistics sent
 * by row buttons, and live updates from broadcasts. Further tests cover a pause that arrives
 * before the list is read and a notification that opens the centre.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnotra.android.sdads.activity.DownloadCenterActivity;
import com.obnotra.android.sdads.download.DownloadManager;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.download.SDDownloadManager;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.wifibooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

/** The download centre's tabs, row buttons and live progress. */
public class DownloadCenterActivityTest extends SdkTestCase {

    private Application app;
    private DownloadManager manager;
    private ActivityController<DownloadCenterActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = SDDownloadManager.getInstance(app).getDownloadManager();
    }

    /**
     * Shuts down any activity that open created, in lifecycle order; a test that opened none skips
     * this.
     */
    @After
    public void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Stores a record with the given status directly in the manager, without any transfer.
     */
    private DownloadTask record(int index, int status) {
        DownloadTask task = newTask(server().ads(3).get(index));
        manager.updateDownloadTaskStatus(task, status);
        return task;
    }

    private DownloadCenterActivity open(Intent intent) {
        controller = Robolectric.buildActivity(DownloadCenterActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its pages.
     */
    private static ListFragment page(DownloadCenterActivity activity, int position) {
        return (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static ListAdapter loaded(DownloadCenterActivity activity, int position) {
        waitFor(() -> page(activity, position) != null && page(activity, position).getListAdapter() != null);
        return page(activity, position).getListAdapter();
    }

    /**
     * text2 holds a row's status line.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
    }

    private static int color(View row) {
        return ((TextView) row.findViewById(android.R.id.text2)).getCurrentTextColor();
    }

    @Test
    public void tabsListUnfinishedAndFinishedTasksWithTheirStatus() {
        DownloadTask paused = record(0, 4);
        DownloadTask finished = record(1, 16);
        // A record stored at status 2 is listed with status 1, the waiting text and coral colour.
        DownloadTask stale = record(3, 2);
        DownloadTask failed = record(4, 32);
        DownloadCenterActivity activity = open(null);
        assertEquals("下载中", activity.getSupportActionBar().getTabAt(0).getText());
        assertEquals("已下载", activity.getSupportActionBar().getTabAt(1).getText());

        // The first tab holds the three unfinished records in the order they were recorded; the
        // finished one goes to the second tab.
        ListAdapter downloading = loaded(activity, 0);
        assertEquals(3, downloading.getCount());
        assertEquals(paused, downloading.getItem(0));
        assertEquals(stale, downloading.getItem(1));
        assertEquals(1, ((DownloadTask) downloading.getItem(1)).getStatus());
        assertEquals(failed, downloading.getItem(2));
        View row = downloading.getView(1, null, null);
        assertEquals(stale.getName(), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(app.getString(R.string.desc_waiting), text(row));
        assertEquals(app.getResources().getColor(R.color.coral), color(row));
        row = downloading.getView(2, null, null);
        assertEquals(app.getString(R.string.desc_failed), text(row));
        assertEquals(app.getResources().getColor(R.color.crimson), color(row));

        // Selecting the tab only takes effect after the main looper is idled, and then
        // getCurrentFragment returns page 1.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page(activity, 1), activity.getCurrentFragment());
        ListAdapter done = loaded(activity, 1);
        assertEquals(1, done.getCount());
        assertEquals(finished, done.getItem(0));
        // A finished row shows the task's own description rather than a status text.
        assertEquals(finished.getDesc(), text(done.getView(0, null, null)));
    }

    @Test
    public void rowButtonStartsPausesResumesAndOpensWithTheirStatistics() throws Exception {
        DownloadTask waiting = record(0, 1);
        DownloadTask paused = record(1, 4);
        DownloadTask finished = record(3, 16);
        // Puts the APK at the finished task's save path, so the open button has a file to open.
        try (InputStream apk = getClass().getClassLoader().getResourceAsStream("adserver/demo.apk")) {
            Files.copy(apk, new File(finished.getDownloadSavePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        registerViewer("file", "application/vnd.android.package-archive");
        DownloadCenterActivity activity = open(null);
        ListAdapter downloading = loaded(activity, 0);

        // The waiting row's button starts a download; on the paused row the first click resumes
        // and the second pauses, so the button toggles.
        downloading.getView(0, null, null).findViewById(android.R.id.button1).performClick();
        assertCommand("ApkDownloadService.download", waiting);
        View pausedRow = downloading.getView(1, null, null);
        pausedRow.findViewById(android.R.id.button1).performClick();
        assertCommand("ApkDownloadService.resume", paused);
        pausedRow.findViewById(android.R.id.button1).performClick();
        assertCommand("ApkDownloadService.pause", paused);

        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
        loaded(activity, 1).getView(0, null, null).findViewById(android.R.id.button1).performClick();
        assertEquals(finished.getDownloadSavePath(), shadowOf(activity).getNextStartedActivity().getData().getPath());

        // The paused task must get both 503 and 502, one from each of its clicks; anyMatch means
        // the order of the pairs doesn't matter.
        for (String[] sent : new String[][] {{waiting.getId(), "501"}, {paused.getId(), "503"},
                {paused.getId(), "502"}, {finished.getId(), "506"}}) {
            waitFor(() -> server().requestsTo("dev/download_statistic_add").stream()
                    .anyMatch(r -> sent[0].equals(r.get("ad_id")) && sent[1].equals(r.get("code"))));
        }
    }

    /**
     * Pops the next started service intent, so the checks must follow the order of the clicks.
     */
    private void assertCommand(String action, DownloadTask task) {
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(action, command.getAction());
        assertEquals(task, ApkDownloadService.getDownloadTaskFromIntent(command));
    }

    @Test
    public void progressAndSuccessBroadcastsUpdateTheShownRow() {
        DownloadTask task = record(0, 2);
        record(1, 4);
        DownloadCenterActivity activity = open(null);
        ListAdapter downloading = loaded(activity, 0);
        ListView list = page(activity, 0).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's progress bar is found by its tag, the task id.
        ProgressBar bar = (ProgressBar) list.findViewWithTag(task.getId());

        task.setStatus(2);
        task.setProgress(40);
        // A progress broadcast alone moves the bar to 40.
        broadcast(ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED, task);
        assertEquals(40, bar.getProgress());

        task.setStatus(16);
        // A success broadcast updates the adapter's item to status 16 and switches the row text to
        // desc_finished.
        broadcast(ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS, task);
        assertEquals(16, ((DownloadTask) downloading.getItem(0)).getStatus());
        assertEquals(app.getString(R.string.desc_finished), text(downloading.getView(0, null, null)));
    }

    /**
     * Idles the main looper after sending, so the receivers have run before the caller asserts.
     */
    private void broadcast(int type, DownloadTask task) {
        Intent intent = new Intent(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE);
        intent.putExtra(ParamType.PARAM_TYPE.getParam(), type);
        intent.putExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam(), task);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPauseDeliveredBeforeTheListIsReadShowsOnceItIsRead() {
        CountDownLatch listRead = new CountDownLatch(1);
        // Occupies the serial AsyncTask executor until the latch opens, so the page's list cannot
        // be read while the pause happens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                listRead.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        DownloadCenterActivity activity;
        try {
            activity = open(null);
            DownloadTask task = newTask(server().ads(3).get(13));
            ApkDownloadService.addDownload(app, task);
            runStartedServices();
            // Waits until bytes are on disk, so the pause hits a transfer in progress.
            waitFor(() -> new File(task.getDownloadSavePath()).length() > 0);
            ApkDownloadService.pauseDownload(app, task);
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(page(activity, 0).getListAdapter());
        } finally {
            // The latch is released in finally, so a failed assertion still frees the executor.
            listRead.countDown();
        }
        // Once the list is read, the paused status delivered earlier is shown.
        assertEquals(4, ((DownloadTask) loaded(activity, 0).getItem(0)).getStatus());
    }

    @Test
    public void aDownloadNotificationOpensTheCentre() {
        DownloadTask task = newTask(server().ads(3).get(12));
        ApkDownloadService.addDownload(app, task);
        runStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until one notification exists and the task is in the finished list.
        waitFor(() -> shadowOf(notifications).size() == 1 && manager.getAllDownloadTask(16).contains(task));

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's PendingIntent wraps an intent that targets DownloadCenterActivity;
        // opening the activity with it still loads the first page.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DownloadCenterActivity.class.getName(), intent.getComponent().getClassName());
        DownloadCenterActivity activity = open(intent);
        assertTrue(loaded(activity, 0) != null);
    }
}
