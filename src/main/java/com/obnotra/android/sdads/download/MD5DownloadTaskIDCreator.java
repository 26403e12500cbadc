/*
 * ID strategy that keys a task by the MD5 hash of its URL, so tasks with the same URL share a key.
 */
package com.obnotra.android.sdads.download;

import com.obnotra.android.sdads.utils.HashUtil;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {
    @Override
    public String createId(DownloadTask task) {
        return HashUtil.md5(task.getUrl());
    }
}
