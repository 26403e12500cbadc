/*
 * Sends form-encoded POST requests through Ion to the ad service for registration, server time,
 * the headline ad and paged ad lists. register posts the app key, secret and version, stores any
 * response in GuGuo's cached variables, and then always chains into getServerTime. Every ad
 * request reads the request token from that same cache at the moment it is built. A call made
 * before a registration has completed therefore sends whatever token was cached earlier. Only the
 * registration and server-time results are written back to the cache; ad results go straight to
 * the caller's callback.
 */
package com.obnotra.android.sdads.bussiness;

import android.content.Context;
import android.util.Log;

import com.obnotra.android.sdads.bussiness.base.BaseBusiness;
import com.obnotra.android.sdads.bussiness.model.response.AdsListResponse;
import com.obnotra.android.sdads.bussiness.model.response.HeadLineResponse;
import com.obnotra.android.sdads.bussiness.model.response.RegisterResponse;
import com.obnotra.android.sdads.bussiness.model.response.ServerTimeResponse;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.utils.AndroidUtil;
import com.obnotra.android.sdads.utils.LogUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class AdsBusiness extends BaseBusiness {

    /**
     * Values sent as the type body parameter: getHeadlineAds always sends 1, while getListOfAds
     * passes through whichever type the caller gives.
     */
    public static final int ADS_TYPE_HEADLINES = 1;
    public static final int ADS_TYPE_RECOMMEND = 2;
    public static final int ADS_TYPE_GAMES_APPS = 3;

    private static final String TAG = AdsBusiness.class.getSimpleName();
    /**
     * Endpoints are built once, at class load, by appending a path to BaseBusiness's BASE_URL.
     */
    private static final String URL_REGISTER = BASE_URL + "service/app_regist";
    private static final String URL_GET_SERVER_TIME = BASE_URL + "service/system_time";
    private static final String URL_GET_HEADLINE_ADS = BASE_URL + "service/ad_banner";
    private static final String URL_GET_LIST_OF_ADS = BASE_URL + "service/ad_list";

    public AdsBusiness(Context context) {
        super(context);
        // Ion.getDefault is the shared Ion instance, so this debug logging under TAG applies to
        // every request that uses it, not only this object's.
        Ion.getDefault(getContext()).configure().setLogging(TAG, Log.DEBUG);
    }

    /**
     * The version code and name are read from the installed app on each call and sent as strings
     * alongside the key and secret.
     */
    public void register(String appKey, String appSecret) {
        Ion.with(getContext())
                .load(HTTP_POST, URL_REGISTER)
                .setBodyParameter(ParamType.PARAM_APP_KEY.getParam(), appKey)
                .setBodyParameter(ParamType.PARAM_APP_SECRET.getParam(), appSecret)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .as(RegisterResponse.class)
                .setCallback(new FutureCallback<RegisterResponse>() {
                    // Ion calls this on both success and failure; on failure result is null and e
                    // holds the error.
                    @Override
                    public void onCompleted(Exception e, RegisterResponse result) {
                        // 服务器返回注册结果，保存
                        // A failed request keeps the tokens saved before.
                        if (result != null) {
                            GuGuo.getInstance(getContext()).getCachedVariables().updateAndSaveRegisterResponse(getContext(), result);
                        }
                        // 获取服务器时间
                        getServerTime(null);
                    }
                });
    }

    /**
     * callback may be null; the cache is updated either way, so register can call this without a
     * listener.
     */
    public void getServerTime(final FutureCallback<ServerTimeResponse> callback) {
        Ion.with(getContext())
                .load(HTTP_POST, URL_GET_SERVER_TIME)
                .setBodyParameter(ParamType.PARAM_REQUEST_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getRequestToken())
                .as(ServerTimeResponse.class)
                .setCallback(new FutureCallback<ServerTimeResponse>() {
                    @Override
                    public void onCompleted(Exception e, ServerTimeResponse result) {
                        LogUtil.d(TAG, result);
                        // Called even when the request failed, in which case result is null.
                        GuGuo.getInstance(getContext()).getCachedVariables().updateServerTime(getContext(), result);
                        // Runs after the cache update, so the caller sees a cache that already
                        // holds this result.
                        if (callback != null) {
                            callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * 获取头条广告
     * @param date 广告日期
     * @param callback 回调
     */
    public void getHeadlineAds(String date, FutureCallback<HeadLineResponse> callback) {
        // The callback is handed straight to Ion, so the headline response is not cached here;
        // date is sent unchanged.
        Ion.with(getContext())
                .load(HTTP_POST, URL_GET_HEADLINE_ADS)
                .setBodyParameter(ParamType.PARAM_REQUEST_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getRequestToken())
                .setBodyParameter(ParamType.PARAM_TYPE.getParam(), String.valueOf(ADS_TYPE_HEADLINES))
                .setBodyParameter(ParamType.PARAM_DATE.getParam(), date)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .as(HeadLineResponse.class)
                .setCallback(callback);
    }

    /**
     * 获取广告列表
     * @param type 1：头条     2：推荐列表    3：普通列表
     * @param page 页码
     * @param pageSize 每页显示多少条
     * @param responseFutureCallback 回调
     */
    public void getListOfAds(int type, int page, int pageSize, FutureCallback<AdsListResponse> responseFutureCallback){
        // Converts the numbers to their decimal strings, e.g. (2, 1, 20) posts type "2", page "1"
        // and page size "20".
        getListOfAds(String.valueOf(type), String.valueOf(page), String.valueOf(pageSize), responseFutureCallback);
    }

    /**
     * 获取广告列表
     * @param type 1：头条     2：推荐列表    3：普通列表
     * @param page 页码
     * @param pageSize 每页显示多少条
     * @param responseFutureCallback 回调
     */
    public void getListOfAds(String type, String page, String pageSize, FutureCallback<AdsListResponse> responseFutureCallback) {
        // The token is read from the cache at call time, not when this object was built.
        Ion.with(getContext())
                .load(HTTP_POST, URL_GET_LIST_OF_ADS)
                .setBodyParameter(ParamType.PARAM_REQUEST_TOKEN.getParam(), GuGuo.getInstance(getContext()).getCachedVariables().getRequestToken())
                .setBodyParameter(ParamType.PARAM_TYPE.getParam(), type)
                .setBodyParameter(ParamType.PARAM_PAGE_NO.getParam(), page)
                .setBodyParameter(ParamType.PARAM_PAGE_SIZE.getParam(), pageSize)
                .setBodyParameter(ParamType.PARAM_APP_VERSION_CODE.getParam(), String.valueOf(AndroidUtil.getAppVersionCode(getContext())))
                .setBodyParameter(ParamType.PARAM_APP_VERSION_NAME.getParam(), String.valueOf(AndroidUtil.getAppVersionName(getContext())))
                .as(AdsListResponse.class)
                .setCallback(responseFutureCallback);
    }

}
