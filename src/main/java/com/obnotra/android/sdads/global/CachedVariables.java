/*
 * Keeps values the SDK reads often in memory, as map entries under fixed string keys, and backs
 * some of them with one shared-preferences file. init reloads the saved register response and
 * first registration time. updateServerTime stores the server-minus-local clock offset in seconds
 * and records the first registration time once. showAds combines both to decide whether the delay
 * since first registration has passed. Notification icon resource ids are plain fields, not map
 * entries.
 */
package com.obnotra.android.sdads.global;

import android.content.Context;

import com.obnotra.android.sdads.bussiness.model.response.RegisterResponse;
import com.obnotra.android.sdads.bussiness.model.response.ServerTimeResponse;
import com.obnotra.android.sdads.utils.GSonUtil;
import com.obnotra.android.sdads.utils.SharedPreferencesUtil;
import com.obnotra.wifibooster.R;

import java.util.Date;
import java.util.HashMap;

/**
 * 系统变量，缓存系统内经常需要使用的变量，需要随时读取的数据推荐使用缓存模式
 * 数据缓存在内存中
 * 服务器时间
 * 服务端注册获取到的Token
 * 广告展示延时，可以获取服务器设定的数据
 * 
 */
public class CachedVariables extends HashMap<String, Object>{
	private static final String SERVER_LOCAL_TIME_DIFF = "server_local_time_diff";
	private static final String FIRST_SHOW_DELAY_IN_SECOND = "first_show_delay_in_second";
	private static final String FIRST_REGISTER_TIME = "first_register_time";
	private static final String REGISTER_RESPONSE = "register_response";
	private static final String OPEN_APK_WHEN_DOWNLOADED = "open_apk_when_downloaded";
	private static final String SHARED_PREF_NAME = "pref_sd_ads";
	private int mNotifyIconSmall = R.drawable.ic_place_holder;
	private int mNotifyIconSmall21 = R.drawable.ic_place_holder;
	private int mNotifyIconLarge = R.drawable.ic_place_holder;
	
	public void init(Context context) {
		loadRegisterResponse(context);
		loadFirstRegisterTime(context);
	}

	/**
	 * Returns the default only when the key is absent; a key that is present with a null value
	 * returns null. The cast is unchecked, so a value of the wrong type only fails at the caller.
	 */
	private <T> T get(String key, T defaultValue) {
		return containsKey(key) ? (T)get(key) : defaultValue;
	}

	/**
	 * 是否下载完成后打开apk
	 * @param openApkWhenDownloaded
	 */
	public void setOpenApkWhenDownloaded(boolean openApkWhenDownloaded) {
		put(OPEN_APK_WHEN_DOWNLOADED, openApkWhenDownloaded);
	}

	public boolean isOpenApkWhenDownloaded() {
		// Defaults to true until a value has been set.
		return get(OPEN_APK_WHEN_DOWNLOADED, true);
	}

	/**
	 * 获取服务器时间与本地时间差，然后计算当前服务器的时间
	 * 
	 * @param context
	 * @param serverTime
	 */
	public void updateServerTime(Context context, ServerTimeResponse serverTime) {
		if (serverTime != null) {
			// The offset is in seconds: a server time of 1000 while the local clock reads 990
			// stores 10, so getServerTime adds 10 to every later local reading.
			put(SERVER_LOCAL_TIME_DIFF, serverTime.time - (System.currentTimeMillis() / 1000L));
			// The server time also seeds the first registration time, which is written only if
			// none is stored yet.
			updateAndSaveFirstRegisterTime(context, serverTime.time);
		}
	}

	public long getServerTime() {
		// With no server response yet, the offset is 0 and the local clock is used unchanged.
		long diffTime = get(SERVER_LOCAL_TIME_DIFF, 0L);
		return (new Date().getTime()/1000) + diffTime;
	}
	
	private long getFirstShowDelayInSecond() {
		if (Config.isDebug()) {
			// Debug mode shortens the delay to 15 seconds.
			return 15;
		}
		// The default is one day (86400 seconds) unless setFirstShowDelayInSecond has put a value.
		return get(FIRST_SHOW_DELAY_IN_SECOND, 24*60*60L);
	}

	public void setFirstShowDelayInSecond(Long delayTimeInSecond) {
		put(FIRST_SHOW_DELAY_IN_SECOND, delayTimeInSecond);
	}

	public boolean showAds() {
		long firstRegisterTime = getFirstRegisterTime();
		long currentTime = getServerTime();
		// For example, with first registration at 1000 and the default delay, ads show only once
		// server time passes 87400. A value of -1 means no registration time is known, so no ads
		// show.
		return firstRegisterTime != -1 && currentTime > firstRegisterTime + getFirstShowDelayInSecond();
	}

	public long getFirstRegisterTime() {
		return get(FIRST_REGISTER_TIME, -1L);
	}
	
	public void updateAndSaveFirstRegisterTime(Context context, long time) {
		// This checks the persisted value, not the map. The time is stored in memory and in
		// preferences only when this read gives -1, so later server times never move it.
		long firstRegisterTime = SharedPreferencesUtil.getLong(context, SHARED_PREF_NAME, FIRST_REGISTER_TIME);
		if (firstRegisterTime == -1L) {
			put(FIRST_REGISTER_TIME, time);
			SharedPreferencesUtil.save(context, SHARED_PREF_NAME, FIRST_REGISTER_TIME, time);
		}
	}

	public void loadFirstRegisterTime(Context context) {
		// Overwrites the in-memory entry with whatever the preferences return, including their
		// value when nothing was saved.
		put(FIRST_REGISTER_TIME, SharedPreferencesUtil.getLong(context, SHARED_PREF_NAME, FIRST_REGISTER_TIME));
	}
	
	public RegisterResponse getRegisterResponse() {
		// May be null before any register response has been loaded or saved.
		return (RegisterResponse) get(REGISTER_RESPONSE);
	}

	public void updateAndSaveRegisterResponse(Context context, RegisterResponse registerResponse) {
		put(REGISTER_RESPONSE, registerResponse);
		// Keeps memory and preferences in step. The response is saved as JSON so that
		// loadRegisterResponse can parse it back with GSonUtil.
		SharedPreferencesUtil.save(context, SHARED_PREF_NAME, REGISTER_RESPONSE, GSonUtil.toJson(registerResponse));
	}

	public void loadRegisterResponse(Context context) {
		String registerResponseJson = SharedPreferencesUtil.getString(context, SHARED_PREF_NAME, REGISTER_RESPONSE);
		put(REGISTER_RESPONSE, GSonUtil.fromJson(registerResponseJson, RegisterResponse.class));
	}
	
	public String getRequestToken() {
		RegisterResponse rr = getRegisterResponse();
		// Gives an empty string rather than null when there is no register response.
		return rr != null ? rr.requestToken : "";
	}

	public String getStatisticsToken() {
		RegisterResponse rr = getRegisterResponse();
		return rr != null ? rr.statisticsToken : "";
	}

	public void setNotifyIconLarge(int largeIcon) {
		mNotifyIconLarge = largeIcon;
	}

	public void setNotifyIconSmall(int smallIcon) {
		mNotifyIconSmall = smallIcon;
	}

	public void setNotifyIconSmall21(int smallIcon) {
		mNotifyIconSmall21 = smallIcon;
	}

	public int getNotifyIconLarge() {
		return mNotifyIconLarge;
	}

	public int getNotifyIconSmall() {
		return mNotifyIconSmall;
	}

	public int getNotifyIconSmall21() {
		return mNotifyIconSmall21;
	}
}
