/*
 * Callbacks for each stage of a download task, from start through progress, pause, resume and
 * retry to success, failure or cancel, each given the task.
 */
package com.obnotra.android.sdads.download;

public interface DownloadListener {
    public void onDownloadStart(DownloadTask task);
    public void onDownloadSuccess(DownloadTask task);
    public void onDownloadFailed(DownloadTask task);
    public void onDownloadCanceled(DownloadTask task);
    /**
     * Progress report giving the bytes done so far and the expected total.
     */
    public void onDownloadUpdated(DownloadTask task, long finishedBytes, long totalBytes);
    public void onDownloadRetry(DownloadTask task);
    public void onDownloadPaused(DownloadTask task);
    public void onDownloadResumed(DownloadTask task);
}
