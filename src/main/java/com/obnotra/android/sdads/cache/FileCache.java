/*
 * Declares an empty class with no fields or methods.
 */
package com.obnotra.android.sdads.cache;

public class FileCache {
}
