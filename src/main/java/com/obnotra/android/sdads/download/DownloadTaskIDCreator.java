/*
 * Strategy that derives the string key identifying a download task.
 */
package com.obnotra.android.sdads.download;

public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
