/*
 * Maps each request or model parameter to the string key used for it, which getParam returns.
 */
package com.obnotra.android.sdads.global;

public enum ParamType {
	PARAM_ID("id"),
	PARAM_AD_ID("ad_id"),
	PARAM_STATUS("status"),
	PARAM_DOWNLOAD_TASK("download_task"),
	PARAM_FINISHED_SIZE("finished_size"),
	PARAM_TRAFFIC_SPEED("traffic_speed"),
	PARAM_AD_MODEL("ad_model"),
	PARAM_APP_KEY("app_key"),
	PARAM_APP_SECRET("app_secret"),
	PARAM_APP_VERSION_CODE("app_version_code"),
	PARAM_APP_VERSION_NAME("app_version_name"),
	PARAM_REQUEST_TOKEN("request_token"),
	PARAM_STATISTICS_TOKEN("statistics_token"),

	/**
	 * 日期
	 */
	PARAM_DATE("date"),
	/**
	 * 类型
	 */
	PARAM_TYPE("type"),
	/**
	 * 页码
	 */
	PARAM_PAGE_NO("page"),
	/**
	 * 每页数量
	 */
	PARAM_PAGE_SIZE("size"),
	/**
	 * 是否成功或状态码
	 */
	PARAM_CODE("code"),
	/**
	 * Unlike the other keys, this one carries a "param_" prefix.
	 */
	PARAM_URL("param_url");
	
	private String param;

	private ParamType(String param) {
		this.param = param;
	}
	
	public String getParam() {
		return param;
	}
}
