/*
 * A process-wide debug flag, off until setDebug(true) is called. It is static, so every caller
 * shares it.
 */
package com.obnotra.android.sdads.global;

/**
 * SDK 全局配置
 */
public class Config {
	private static boolean mDebug = false;

	public static boolean isDebug() {
		return mDebug;
	}

	public static void setDebug(boolean isDebug) {
		mDebug = isDebug;
	}
}
