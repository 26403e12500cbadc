package com.obnotra.android.sdads.utils;

import com.google.gson.Gson;

public class GSonUtil {
    private static Gson mGSon;

    /**
     * One Gson instance, created on first use and shared by all callers.
     */
    public static Gson getGSon() {
        if (mGSon == null) {
            mGSon = new Gson();
        }
        return mGSon;
    }
    
    /**
     * A null json string gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGSon().fromJson(json, classOfT);
    }
    
    /**
     * Converts a Java object into its Json representation.
     * 
     * @param src the object to convert into Json
     * @return The Json representation of the specified object
     */
    public static String toJson(Object src) {
        return getGSon().toJson(src);
    }
}
