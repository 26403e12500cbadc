/*
 * Small null-aware string helpers.
 */
package com.obnotra.android.sdads.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StringUtil {

	public static boolean isEmpty(CharSequence src) {
		return src == null || src.equals("");
	}

	public static boolean isValid(String src) {
		// Rejects null, "" and the text "null" in any letter case.
		return src != null && (!(src.equals("")) && !(src.equalsIgnoreCase("null")));
	}

	public static <T> String getString(Map<T, Object> map, T key) {
		// A null key gives ""; a key with no mapping gives the text "null".
		return key != null ? String.valueOf(map.get(key)) : "";
	}

	public static List<String> stringsToList(String[] strings) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			list.add(strings[i]);
		}
		return list;
	}
}
