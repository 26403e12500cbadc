/*
 * Hashes text with MD5 and returns the digest as lowercase hex.
 */
package com.obnotra.android.sdads.utils;

import java.security.MessageDigest;

public class HashUtil {

    /**
     * md5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each signed byte as two unsigned hex digits. For example, -1 becomes
                // "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception in the try block is rethrown as IllegalStateException. That includes
            // the NullPointerException from a null src.
            throw new IllegalStateException(e);
        }
    }
}
