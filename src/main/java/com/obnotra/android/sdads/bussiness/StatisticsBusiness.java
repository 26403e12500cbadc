/*
 * Reports ad statistics (device info, ad clicks, download and install events) as form-encoded
 * POSTs through Ion. Each request carries the statistics token read from GuGuo's cached variables
 * when the request is built. Click, download and install requests share the same body (ad id, app
 * version code and name, and an event code from StatisticsType) and differ only in endpoint.
 * Responses are only written to the debug log; nothing is returned to callers, so every method is
 * fire-and-forget. A shared instance is available through getInstance, and the public constructor
 * also allows separate instances.
 */
package com.obnotra.android.sdads.bussiness;

import android.content.Context;

import com.obnotra.android.sdads.bussiness.base.BaseBusiness;
import com.obnotra.android.sdads.bussiness.model.response.StatisticsResponse;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.utils.AndroidUtil;
import com.obnotra.android.sdads.utils.LogUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsBusiness extends BaseBusiness {

    private static final String TAG = StatisticsBusiness.class.getSimpleName();
    /**
     * Endpoints are built once, at class load, by appending a path to BaseBusiness's BASE_URL.
     */
    private static final String URL_STATISTICS_DEVICE_INFO = BASE_URL + "dev/device_info";
    private static final String URL_STATISTICS_CLICK_ADS = BASE_URL + "dev/click_statistic_add";
    private static final String URL_STATISTICS_DOWNLOAD_APP = BASE_URL + "dev/download_statistic_add";
    private static final String URL_STATISTICS_INSTALL_APP = BASE_URL + "dev/install_statistic_add";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static StatisticsBusiness mInstance;

    /**
     * Only the first call's context is used; a context passed on later calls is ignored once
     * mInstance exists.
     */
    public static StatisticsBusiness getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StatisticsBusiness(context);
        }
        return mInstance;
    }

    public StatisticsBusiness(Context context) {
        super(context);
    }

    /**
     * 收集用户信息
     * @param userInfo 用户信息
     */
    public void deviceInfo(final Map<String, List<String>> userInfo) {
        // A null map is replaced by an empty one, so only the statistics token is posted;
        // otherwise each key is sent with every value in its list.
        Map<String, List<String>> param = userInfo == null ? new HashMap<String, List<String>>() : userInfo;
        Ion.with(getContext())
                .load(HTTP_POST, URL_STATISTICS_DEVICE_INFO)
                .setBodyParameter(ParamType.PARAM_STATISTICS_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getStatisticsToken())
                .setBodyParameters(param)
                .as(StatisticsResponse.class)
                .setCallback(new FutureCallback<StatisticsResponse>() {
                    // Only the result is logged; when the request fails it is null and the
                    // exception is not examined.
                    @Override
                    public void onCompleted(Exception e, StatisticsResponse result) {
                        LogUtil.d(TAG, result);
                    }
                });
    }

    /**
     * 广告点击
     */
    public void click(String adsId, StatisticsType type) {
        // Posts the ad id with the event code; a null type is sent as code "-1".
        LogUtil.d(TAG, "click", type);
        Ion.with(getContext())
                .load(HTTP_POST, URL_STATISTICS_CLICK_ADS)
                .setBodyParameter(ParamType.PARAM_STATISTICS_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getStatisticsToken())
                .setBodyParameter(ParamType.PARAM_AD_ID.getParam(), adsId)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .setBodyParameter(ParamType.PARAM_CODE.getParam(), StatisticsType.getString(type))
                .as(StatisticsResponse.class)
                .setCallback(new FutureCallback<StatisticsResponse>() {
                    @Override
                    public void onCompleted(Exception e, StatisticsResponse result) {
                        LogUtil.d(TAG, result);
                    }
                });
    }

    /**
     * 下载相关统计
     */
    public void download(String adsId, StatisticsType type) {
        // Same body as click, sent to the download endpoint; type is expected to be one of the
        // DOWNLOAD_TASK codes.
        LogUtil.d(TAG, "download", type);
        Ion.with(getContext())
                .load(HTTP_POST, URL_STATISTICS_DOWNLOAD_APP)
                .setBodyParameter(ParamType.PARAM_STATISTICS_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getStatisticsToken())
                .setBodyParameter(ParamType.PARAM_AD_ID.getParam(), adsId)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .setBodyParameter(ParamType.PARAM_CODE.getParam(), StatisticsType.getString(type))
                .as(StatisticsResponse.class)
                .setCallback(new FutureCallback<StatisticsResponse>() {
                    @Override
                    public void onCompleted(Exception e, StatisticsResponse result) {
                        LogUtil.d(TAG, result);
                    }
                });
    }

    /**
     * 安装相关统计
     */
    public void install(String adsId, StatisticsType type) {
        // Same body as click, sent to the install endpoint.
        LogUtil.d(TAG, "install", type);
        Ion.with(getContext())
                .load(HTTP_POST, URL_STATISTICS_INSTALL_APP)
                .setBodyParameter(ParamType.PARAM_STATISTICS_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getStatisticsToken())
                .setBodyParameter(ParamType.PARAM_AD_ID.getParam(), adsId)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .setBodyParameter(ParamType.PARAM_CODE.getParam(), StatisticsType.getString(type))
                .as(StatisticsResponse.class)
                .setCallback(new FutureCallback<StatisticsResponse>() {
                    @Override
                    public void onCompleted(Exception e, StatisticsResponse result) {
                        LogUtil.d(TAG, result);
                    }
                });
    }
}
