/*
 * A Gson model of one ad. @SerializedName maps each JSON key to its field. action_type chooses
 * between downloading an APK (1) and opening a web page (2).
 */
package com.obnotra.android.sdads.bussiness.model;

import com.obnotra.android.sdads.bussiness.model.base.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 广告
 * action_type 1：下载apk    2：打开网页
 */
public class AdModel extends BaseModel {
    public static final int ACTION_TYPE_APK = 1;
    public static final int ACTION_TYPE_WEB = 2;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("icon")
    private String icon;
    @SerializedName("wide_image")
    private String wideImage;
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("url")
    private String url;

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

    public String getWideImage() {
        return wideImage;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any other action_type makes both isApkAction and isWebAction false. That includes the 0 left
     * when the JSON has no action_type key.
     */
    public boolean isApkAction() {
        return actionType == ACTION_TYPE_APK;
    }

    public boolean isWebAction() {
        return actionType == ACTION_TYPE_WEB;
    }
}
