/*
 * A download record built from an AdModel. It copies the ad's id, name, description, icon and URL,
 * and adds the local file path for the APK. It is Serializable, so it can travel in intents.
 * Status and progress change as the download moves on. Equality and hash depend on the id alone.
 */
package com.obnotra.android.sdads.download;

import android.content.Context;

import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.manager.ApkFileManager;

import java.io.Serializable;

/**
 * 下载任务，id为广告id
 * status: 1 pending, 2 running, 4 paused, 8 canceled, 16 finished, 32 failed
 */
public class DownloadTask implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String icon;
    private String url;
    private String downloadSavePath;
    /**
     * A new task starts at status 1, pending.
     */
    private int status = 1;
    /**
     * 下载进度，百分比
     */
    private int progress;

    public DownloadTask(Context context, AdModel adModel) {
        id = adModel.getId();
        name = adModel.getName();
        desc = adModel.getDesc();
        icon = adModel.getIcon();
        url = adModel.getUrl();
        // The save path is built from the URL, not from the id.
        downloadSavePath = ApkFileManager.getInstance(context).buildApkFilePath(url);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Tasks are equal by id, since copies of a task travel through intents and broadcasts.
     */
    @Override
    public boolean equals(Object o) {
        // Two tasks with the same id are equal whatever their status, progress or other fields.
        // That lets a list's indexOf find the saved record from a fresh copy.
        return o instanceof DownloadTask && id != null && id.equals(((DownloadTask) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the id only, which agrees with equals; the hash is 0 when the id is null.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // For example, id 42, name Game, status 2 and progress 37 give "42 Game 2 37%".
        return id + " " + name + " " + status + " " + progress + "%";
    }
}
