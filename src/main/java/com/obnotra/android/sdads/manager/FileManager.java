/*
 * Lazily created singleton with a saveFile method that takes no arguments.
 */
package com.obnotra.android.sdads.manager;

public class FileManager {
	private static FileManager mInstance;

	public static FileManager getInstance() {
		if (mInstance == null) {
			mInstance = new FileManager();
		}
		return mInstance;
	}

	public void saveFile() {

	}
}
