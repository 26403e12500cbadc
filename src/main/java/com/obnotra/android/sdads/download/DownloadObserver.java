/*
 * Single callback fired with a task whose status has changed.
 */
package com.obnotra.android.sdads.download;

public interface DownloadObserver {
    public void onDownloadTaskStatusChanged(DownloadTask task);
}
