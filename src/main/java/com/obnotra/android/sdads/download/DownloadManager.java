package com.obnotra.android.sdads.download;

import android.content.Context;

import com.obnotra.android.sdads.utils.GSonUtil;
import com.obnotra.android.sdads.utils.LogUtil;
import com.obnotra.android.sdads.utils.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 * 每个任务在自己的线程里通过HTTP下载到任务的保存路径，同时最多运行 maxDownloadThread 个，
 * 多出的任务状态为1，等待下一次启动。任务记录保存在SharedPreferences里，应用重启后仍然存在。
 * status: 1 pending, 2 running, 4 paused, 8 canceled, 16 finished, 32 failed
 */
public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static final String SHARED_PREF_NAME = "pref_sd_download";
    private static final String KEY_TASKS = "download_tasks";
    private static final int BUFFER_SIZE = 8 * 1024;

    private static DownloadManager mInstance;
    private Context mContext;
    private DownloadConfig mConfig;
    /**
     * Transfers running now and tasks waiting for a free thread, by task id.
     */
    private final Map<String, Worker> mRunning = new HashMap<String, Worker>();
    private final Map<String, DownloadTask> mWaiting = new HashMap<String, DownloadTask>();
    /**
     * Transfers end one at a time, so a listener that starts a waiting task on an end sees the
     * task it started on the previous end.
     */
    private final Object mEndLock = new Object();

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    public void init(Context context, DownloadConfig config) {
        mContext = context;
        mConfig = config;
    }

    private String getTaskId(DownloadTask task) {
        return mConfig.getDownloadTaskIDCreator().createId(task);
    }

    /**
     * True while the task is running or waiting in this manager; a record left from an earlier run
     * is not.
     */
    public synchronized boolean hasTask(DownloadTask task) {
        String id = getTaskId(task);
        return mRunning.containsKey(id) || mWaiting.containsKey(id);
    }

    public void addDownloadTask(DownloadTask task, DownloadListener listener) {
        start(task, listener);
    }

    public void resumeDownload(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            listener.onDownloadResumed(task);
        }
        start(task, listener);
    }

    /**
     * Pauses the task only while it runs or waits here; a task that has ended keeps its status.
     */
    public void pauseDownload(DownloadTask task, DownloadListener listener) {
        boolean waiting;
        synchronized (this) {
            waiting = mWaiting.remove(getTaskId(task)) != null;
        }
        if (waiting) {
            finish(task, 4, listener);
        } else {
            stopRunning(task, 4);
        }
    }

    public void cancelDownload(DownloadTask task, DownloadListener listener) {
        if (!stopRunning(task, 8)) {
            finish(task, 8, listener);
        }
    }

    /**
     * Stops the task if it runs, then starts it again.
     */
    public void pauseAndResume(DownloadTask task, DownloadListener listener) {
        stopRunning(task, 4);
        start(task, listener);
    }

    /**
     * Runs the task when a download thread is free, else keeps it waiting with status 1.
     */
    private void start(DownloadTask task, DownloadListener listener) {
        Worker worker = null;
        synchronized (this) {
            String id = getTaskId(task);
            if (mRunning.containsKey(id)) {
                return;
            }
            if (mRunning.size() < mConfig.getMaxDownloadThread()) {
                mWaiting.remove(id);
                task.setStatus(2);
                worker = new Worker(task, listener);
                mRunning.put(id, worker);
            } else {
                task.setStatus(1);
                mWaiting.put(id, task);
            }
        }
        updateDownloadTask(task);
        if (worker != null) {
            worker.start();
        }
    }

    /**
     * Takes the task out of the waiting ones and ends its transfer if one runs; the transfer then
     * reports the given status itself. False when nothing was running.
     */
    private boolean stopRunning(DownloadTask task, int status) {
        Worker worker;
        synchronized (this) {
            String id = getTaskId(task);
            mWaiting.remove(id);
            worker = mRunning.get(id);
        }
        if (worker == null) {
            return false;
        }
        worker.mStopStatus = status;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /**
     * Saves the task's end status and tells the listener; a canceled task loses its partial file.
     */
    private void finish(DownloadTask task, int status, DownloadListener listener) {
        if (status == 8) {
            new File(task.getDownloadSavePath()).delete();
        }
        task.setStatus(status);
        updateDownloadTask(task);
        if (listener == null) {
            return;
        }
        switch (status) {
            case 4:
                listener.onDownloadPaused(task);
                break;
            case 8:
                listener.onDownloadCanceled(task);
                break;
            case 16:
                listener.onDownloadSuccess(task);
                break;
            default:
                listener.onDownloadFailed(task);
                break;
        }
    }

    public void updateDownloadTaskStatus(DownloadTask task, int status) {
        task.setStatus(status);
        updateDownloadTask(task);
    }

    public List<DownloadTask> getAllUnfinishedDownloadTask() {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        for (DownloadTask task : loadTasks()) {
            if (task.getStatus() != 16) {
                result.add(task);
            }
        }
        return result;
    }

    public List<DownloadTask> getAllDownloadTask(int status) {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        for (DownloadTask task : loadTasks()) {
            if (task.getStatus() == status) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * The saved records, with the waiting tasks themselves in place of their records, so a status
     * set on a waiting task that was read from here shows at once.
     */
    private synchronized List<DownloadTask> loadTasks() {
        String json = SharedPreferencesUtil.getString(mContext, SHARED_PREF_NAME, KEY_TASKS);
        List<DownloadTask> tasks = GSonUtil.getGSon().fromJson(json, new TypeToken<List<DownloadTask>>() {
        }.getType());
        if (tasks == null) {
            return new ArrayList<DownloadTask>();
        }
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask waiting = mWaiting.get(getTaskId(tasks.get(i)));
            if (waiting != null) {
                tasks.set(i, waiting);
            }
        }
        return tasks;
    }

    /**
     * Saves the task's record, replacing the one with the same id, in the order tasks were added.
     */
    private synchronized void updateDownloadTask(DownloadTask task) {
        List<DownloadTask> tasks = loadTasks();
        int index = tasks.indexOf(task);
        if (index >= 0) {
            tasks.set(index, task);
        } else {
            tasks.add(task);
        }
        SharedPreferencesUtil.save(mContext, SHARED_PREF_NAME, KEY_TASKS, GSonUtil.toJson(tasks));
    }

    /**
     * One transfer: continues from the bytes already saved (HTTP Range) until the end, a pause or
     * a cancel.
     */
    private class Worker extends Thread {
        private final DownloadTask mTask;
        private final DownloadListener mListener;
        private volatile int mStopStatus;

        Worker(DownloadTask task, DownloadListener listener) {
            mTask = task;
            mListener = listener;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onDownloadStart(mTask);
            }
            int status;
            try {
                status = download();
            } catch (IOException e) {
                LogUtil.e(TAG, "download failed", mTask, e);
                status = 32;
            }
            synchronized (mEndLock) {
                synchronized (DownloadManager.this) {
                    mRunning.remove(getTaskId(mTask));
                }
                finish(mTask, status, mListener);
            }
        }

        private int download() throws IOException {
            new File(mConfig.getDownloadSavePath()).mkdirs();
            File file = new File(mTask.getDownloadSavePath());
            long finished = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(mTask.getUrl()).openConnection();
            try {
                if (finished > 0) {
                    conn.setRequestProperty("Range", "bytes=" + finished + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    return 32;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    finished = 0;
                }
                long length = conn.getContentLength();
                long total = length >= 0 ? finished + length : -1;
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file, finished > 0);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        finished += len;
                        int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                        if (progress != mTask.getProgress()) {
                            mTask.setProgress(progress);
                            if (mListener != null) {
                                mListener.onDownloadUpdated(mTask, finished, total);
                            }
                        }
                        if (mStopStatus != 0) {
                            return mStopStatus;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return 16;
            } finally {
                conn.disconnect();
            }
        }
    }
}
