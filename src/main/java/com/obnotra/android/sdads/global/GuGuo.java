/*
 * Serves as the SDK's entry point: a lazily created singleton that keeps the Context from the
 * first getInstance call and ignores later arguments. init starts registration through AdsBusiness
 * with the app key and secret. Setters return the instance so calls can chain. The icon setters go
 * through getCachedVariables, which creates and loads the shared CachedVariables on first use.
 */
package com.obnotra.android.sdads.global;

import android.content.Context;

import com.obnotra.android.sdads.bussiness.AdsBusiness;

public class GuGuo {
	private static GuGuo mInstance;
	private Context mContext;
	private CachedVariables mCachedVariables;
	
	private GuGuo(Context context) {
		mContext = context;
	}
	
	public static GuGuo getInstance(Context context) {
		// Only the first call's context is kept.
		if (mInstance == null) {
			mInstance = new GuGuo(context);
		}
		return mInstance;
	}
	
	public Context getContext() {
		return mContext;
	}

	public GuGuo init(String appKey, String appSecret) {
		new AdsBusiness(mContext).register(appKey, appSecret);
		return this;
	}

	/**
	 * 获取缓存变量
	 * 
	 * SDK中经常需要使用的变量。
	 */
	public CachedVariables getCachedVariables() {
		// On first access the cache is created and then loaded from preferences through mContext.
		if (mCachedVariables == null) {
			mCachedVariables = new CachedVariables();
			mCachedVariables.init(mContext);
		}
		return mCachedVariables;
	}
	
	/**
	 * 开启调试模式
	 * @param isDebug
	 */
	public GuGuo setDebug(boolean isDebug) {
		Config.setDebug(isDebug);
		return this;
	}

	public GuGuo setNotifyIconSmallRes(int smallIconResId) {
		getCachedVariables().setNotifyIconSmall(smallIconResId);
		return this;
	}

	public GuGuo setNotifyIconSmallRes(int smallIconResId, int smallIconResId21) {
		// Sets both small icon ids in one call.
		getCachedVariables().setNotifyIconSmall(smallIconResId);
		getCachedVariables().setNotifyIconSmall21(smallIconResId21);
		return this;
	}

	public GuGuo setNotifyIconLargeRes(int largeIconResId) {
		getCachedVariables().setNotifyIconLarge(largeIconResId);
		return this;
	}
}
