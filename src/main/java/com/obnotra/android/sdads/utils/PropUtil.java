/*
 * Reads key=value configuration files into java.util.Properties, decoded as UTF-8. A file comes
 * either from the app's assets or from the class loader's resources. Each load opens and parses
 * the file again, and every failure is printed and turned into an empty Properties.
 */
package com.obnotra.android.sdads.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * properties 文件加载帮助类
 */
public class PropUtil {
	/**
	 * 通过类加载器加载配置文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static Properties loadConfigFromAssert(String fileName) {
		return loadConfigFromAssert(null, fileName);
	}

	/**
	 * context 不为空时从 assets 目录加载配置文件, 否则通过类加载器加载
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Properties loadConfigFromAssert(Context context, String fileName) {
		Properties props = new Properties();
		try {
			if (context != null) {

				props = loadConfig(context.getAssets().open(fileName));
			} else {
				// If the resource is missing, the stream is null, and loadConfig then gets an
				// exception while building the reader. That exception is caught there, so an empty
				// Properties comes back.
				InputStream in = PropUtil.class.getClassLoader().getResourceAsStream(fileName);
				props = loadConfig(in);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static Properties loadConfig(InputStream in) {
		Properties props;
		props = new Properties();
		try {
			// Properties.load(Reader) needs API 9, which is why the method carries TargetApi
			// GINGERBREAD.
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}

	public static String getString(String fileName, Object key) {
		Properties props = loadConfigFromAssert(fileName);
		// An empty or missing file gives ""; a key absent from a non-empty file gives null from
		// getProperty.
		if (props != null && props.size() > 0) {
			return props.getProperty(String.valueOf(key));
		}
		return "";
	}
}
