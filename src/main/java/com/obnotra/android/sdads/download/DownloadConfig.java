/*
 * Settings for DownloadManager: the folder to save into, how many transfers run at once, and how
 * task ids are made. Builder sets the defaults and the setters override them. build returns the
 * same instance each time, so setters called after build change a config already handed out.
 */
package com.obnotra.android.sdads.download;

import android.content.Context;

/**
 * 下载配置
 */
public class DownloadConfig {
    private String downloadSavePath;
    private int maxDownloadThread;
    private DownloadTaskIDCreator downloadTaskIDCreator;

    private DownloadConfig() {
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return downloadTaskIDCreator;
    }

    public static class Builder {
        private DownloadConfig config = new DownloadConfig();

        /**
         * The manager is given its context in init, so the config keeps none.
         */
        public Builder(Context context) {
            // The default is one transfer at a time. The save path has no default and stays null
            // unless setDownloadSavePath is called. The context argument is not used.
            config.maxDownloadThread = 1;
            config.downloadTaskIDCreator = new IDCreator();
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            config.downloadSavePath = downloadSavePath;
            return this;
        }

        public Builder setMaxDownloadThread(int maxDownloadThread) {
            config.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            config.downloadTaskIDCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            // Returns the builder's own instance, not a copy.
            return config;
        }
    }
}
