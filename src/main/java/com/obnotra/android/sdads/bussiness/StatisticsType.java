/*
 * Maps ad statistics events to numeric codes, 100s for clicks and 500s for download steps;
 * getString renders the code posted to the server.
 */
package com.obnotra.android.sdads.bussiness;

public enum StatisticsType {

    CLICK_HEADLINES(100),
    CLICK_AD_LIST_RECOMMEND(101),
    CLICK_AD_LIST_NORMAL(102),
    DOWNLOAD_TASK_START(501),
    DOWNLOAD_TASK_PAUSE(502),
    DOWNLOAD_TASK_RESUME(503),
    DOWNLOAD_TASK_SUCCESS(504),
    DOWNLOAD_TASK_FAIL(505),
    DOWNLOAD_TASK_INSTALL(506);

    int code;

    StatisticsType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String getString(StatisticsType type) {
        // A null type yields "-1", e.g. DOWNLOAD_TASK_FAIL yields "505".
        return type != null ? String.valueOf(type.getCode()) : "-1";
    }
}
