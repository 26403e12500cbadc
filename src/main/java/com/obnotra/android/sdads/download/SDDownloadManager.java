/*
 * Configures the shared download manager to save into the APK file path with a limit of three
 * threads, keying tasks by their own ids. getDownloadManager runs init only on first use, while
 * each direct init call applies the configuration again.
 */
package com.obnotra.android.sdads.download;

import android.content.Context;

import com.obnotra.android.sdads.manager.ApkFileManager;

public class SDDownloadManager {
    private static final int MAX_DOWNLOAD_THREAD = 3;

    private static SDDownloadManager mInstance;
    private Context mContext;
    private DownloadManager mDownloadManager;

    private SDDownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Keeps the context from the first call and ignores the arguments of later calls.
     */
    public static SDDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SDDownloadManager(context);
        }
        return mInstance;
    }

    public DownloadManager init() {
        mDownloadManager = DownloadManager.getInstance();

        DownloadConfig.Builder builder = new DownloadConfig.Builder(mContext);
        builder.setDownloadSavePath(ApkFileManager.getInstance(mContext).getBaseApkFilePath());
        builder.setMaxDownloadThread(MAX_DOWNLOAD_THREAD);
        // Tasks are keyed by their own id, not by an MD5 of the URL.
        builder.setDownloadTaskIDCreator(new IDCreator());

        mDownloadManager.init(mContext, builder.build());
        return mDownloadManager;
    }

    public DownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = init();
        }

        return mDownloadManager;
    }
}
