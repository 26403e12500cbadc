/*
 * Typed map lookups that return null for a null map or an absent key. The cast is unchecked, so a
 * value of another type raises ClassCastException in the typed getter.
 */
package com.obnotra.android.sdads.utils;

import java.util.Map;

public class MapUtil {

    public static String getString(Map<?, ?> params, Object key) {
        return getValue(params, key, String.class);
    }

    public static Long getLong(Map<?, ?> params, Object key) {
        return getValue(params, key, Long.class);
    }
    
    public static Boolean getBoolean(Map<?, ?> params, Object key) {
        return getValue(params, key, Boolean.class);
    }
    
    private static <T> T getValue(Map<?, ?> params, Object key, Class<T> cls) {
        return params != null ? (T) params.get(key) : null;
    }
}
