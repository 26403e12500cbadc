/*
 * ID strategy that reuses the task's own id unchanged as its key.
 */
package com.obnotra.android.sdads.download;

public class IDCreator implements DownloadTaskIDCreator {

    @Override
    public String createId(DownloadTask task) {
        return task.getId();
    }
}
