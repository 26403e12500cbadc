/*
 * Typed read and write helpers over named private SharedPreferences files. Each call opens the
 * file named by fileName in MODE_PRIVATE, then reads or writes a single key. Every getter without
 * a default argument passes a fixed fallback to its overload.
 */
package com.obnotra.android.sdads.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Set;

/**
 * SharedPreferences 帮助类
 */
public final class SharedPreferencesUtil {

	public static SharedPreferences get(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static HashMap<String, ?> getAll(Context context, String fileName, String key) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			// Returns a new HashMap holding all entries of the file, so changing the map does not
			// touch the stored preferences.
			return new HashMap<String, Object>(sp.getAll());
		}
		return null;
	}

	public static Boolean getBoolean(Context context, String fileName, String key) {
		// The fallbacks of the short getters are false, -1, null, -1f and -1L.
		return getBoolean(context, fileName, key, false);
	}

	public static Boolean getBoolean(Context context, String fileName, String key, Boolean defaultValue) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			return sp.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public static Integer getInt(Context context, String fileName, String key) {
		return getInt(context, fileName, key, -1);
	}

	public static Integer getInt(Context context, String fileName, String key, Integer defaultValue) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			return sp.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public static void setInt(Context context, String fileName, String key, Integer value) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			// From API 9, apply() updates memory at once and writes to disk in the background;
			// older versions fall back to the synchronous commit().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				sp.edit().putInt(key, value).apply();
			} else {
				sp.edit().putInt(key, value).commit();
			}

		}
	}

	public static String getString(Context context, String fileName, String key) {
		return getString(context, fileName, key, null);
	}

	public static String getString(Context context, String fileName, String key, String defaultValue) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			return sp.getString(key, defaultValue);
		}
		return defaultValue;
	}

	public static Float getFloat(Context context, String fileName, String key) {
		return getFloat(context, fileName, key, -1f);
	}

	public static Float getFloat(Context context, String fileName, String key, Float defaultValue) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			return sp.getFloat(key, defaultValue);
		}
		return defaultValue;
	}

	public static Long getLong(Context context, String fileName, String key) {
		return getLong(context, fileName, key, -1l);
	}

	public static Long getLong(Context context, String fileName, String key, Long defaultValue) {
		SharedPreferences sp = get(context, fileName);
		if (sp != null) {
			return sp.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void save(Context context, String fileName, String key, Object value) {
		SharedPreferences sp = get(context, fileName);
		// A null or empty key writes nothing.
		if (sp != null && !StringUtil.isEmpty(key)) {
			SharedPreferences.Editor edit = sp.edit();
			// The value's runtime type picks the put method, so Integer 5 is stored as an int.
			if (value instanceof Boolean) {
				edit.putBoolean(key, (Boolean) value);

			} else if (value instanceof Integer) {
				edit.putInt(key, (Integer) value);

			} else if (value instanceof Long) {
				edit.putLong(key, (Long) value);

			} else if (value instanceof Float) {
				edit.putFloat(key, (Float) value);

			} else if (value instanceof String) {
				edit.putString(key, (String) value);

			} else if (value instanceof Set) {
				// putStringSet needs API 11, hence TargetApi HONEYCOMB; the elements are cast to
				// String without a check.
				edit.putStringSet(key, (Set<String>) value);
			} else {
				// Any other object is stored as its toString(), and null is stored as "".
				if (value != null) {
					edit.putString(key, value.toString());
				} else {
					edit.putString(key, "");
				}
			}
			// commit() writes synchronously on the calling thread.
			edit.commit();
		}
	}

}
