/*
 * Decides where downloaded APK files live and acts on them. Each URL maps to a file named by the
 * MD5 of the URL plus ".apk", in an "apk" folder under a "guguo" base directory. That base is on
 * external storage when it is mounted and under the app's data directory otherwise. Download state
 * is judged from that file alone, and openInstaller hands a valid file to the system package
 * installer. The singleton keeps the first Context it is given.
 */
package com.obnotra.android.sdads.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.utils.FileUtil;
import com.obnotra.android.sdads.utils.HashUtil;
import com.obnotra.android.sdads.utils.LogUtil;
import com.obnotra.android.sdads.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * apk管理<br>
 * 管理apk的存储目录<br>
 * 文件名命名规则：采用（md5(下载链接).apk）的格式<br>
 * 存在的问题：sd卡不存在的时候，数据文件夹可能无法创建<br>
 *
 */
public class ApkFileManager {
	private static final String TAG = ApkFileManager.class.getSimpleName();
	private static final String FOLDER_BASE = "guguo";
	private static final String FOLDER_DATA = "data";
	private static final String FOLDER_APKS = "apk";
	private static final String FOLDER_DB = "db";
	private static final String POSTFIX = ".apk";
	private static ApkFileManager mInstance;
	private Context mContext;
	
	private ApkFileManager(Context context) {
		mContext = context;
	}
	
	public static ApkFileManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApkFileManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 判断这个url是否正在下载或者任务是否已经存在
	 * @param url
	 */
	public boolean isDownloading(String url) {
		String filepath = buildApkFilePath(url);
		// A file that exists but fails APK validation counts as in progress, as a partly written
		// download would.
		return FileUtil.isFileExist(filepath) && !FileUtil.isValidateApkFile(mContext, filepath);
	}
	
	public boolean isDownloaded(String url) {
		String filepath = buildApkFilePath(url);
		return FileUtil.isValidateApkFile(mContext, filepath);
	}
	
	/**
	 * 打开下载任务对应的安装程序
	 * @param task
	 */
	public boolean openInstaller(DownloadTask task) {
		if (task != null && !StringUtil.isEmpty(task.getDownloadSavePath())) {
			return openInstaller(new File(task.getDownloadSavePath()));
		}
		return false;
	}

	public boolean openInstaller(String url) {
		String filepath = buildApkFilePath(url);
		return openInstaller(new File(filepath));
	}
	
	public void deleteAll() {
		String folderPath = getBaseApkFilePath();
		FileUtil.deleteAllChildren(folderPath);
	}

	public boolean openInstaller(File file) {
		// Returns false without launching anything when there is no context or the file is not a
		// valid APK.
		if (mContext != null && FileUtil.isValidateApkFile(mContext, file)) {
			// 通过Intent安装APK文件
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the activity start from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Starts the installer only if some activity can handle the intent; otherwise it
			// returns false.
			if (intent.resolveActivity(mContext.getPackageManager()) != null) {
				mContext.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	public File createNewApkFile(String url) {
		String filepath = buildApkFilePath(url);
		File file = null;
		try {
			// Returns null if creation throws IOException, so callers must check the result.
			file = FileUtil.createFile(filepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public String buildApkFilePath(String url) {
		// Every null or empty URL maps to the same "none.apk" file.
		return StringUtil.isEmpty(url) ? (getBaseApkFilePath() + File.separator + "none" + POSTFIX) : (getBaseApkFilePath() + File.separator + buildApkFileName(url));
	}
	
	public static String buildApkFileName(String url) {
		// The same URL always gives the same name, which is how isDownloaded and isDownloading
		// find earlier downloads.
		return HashUtil.md5(url) + POSTFIX;
	}
	
	/**
	 * 获取apk存储路径
	 */
	public String getBaseApkFilePath() {
		return getBaseFilePath(FOLDER_APKS);
	}
	
	/**
	 * 获取数据库文件路径
	 */
	public String getBaseDBFilePath() {
		return getBaseFilePath(FOLDER_DB);
	}

	/**
	 * For example, with storage mounted and subFolder "apk", the result is the external storage
	 * root followed by /guguo/apk.
	 */
	private String getBaseFilePath(String subFolder) {
		String dataPath = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// /sdcard/guguo/<subFolder>
			dataPath = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator).append(FOLDER_BASE).toString();
		} else {
			// /data/data/<application package>/guguo/<subFolder>
			dataPath = new StringBuilder(Environment.getDataDirectory()
					.getAbsolutePath()).append(File.separator)
					.append(FOLDER_DATA).append(File.separator)
					.append(mContext.getPackageName()).append(File.separator)
					.append(FOLDER_BASE).toString();
		}
		if (subFolder != null) {
			dataPath = new StringBuilder(dataPath).append(File.separator).append(subFolder).toString();
		}
		File downloadFile = new File(dataPath);
		// Creates missing folders on each call. A failure is only logged, and the path is returned
		// anyway.
		if (!downloadFile.isDirectory()) {
			boolean mkdirs = downloadFile.mkdirs();
			if (!mkdirs) {
				LogUtil.e(TAG, " cannot create " + dataPath);
			}
		}
		return dataPath;
	}

}
