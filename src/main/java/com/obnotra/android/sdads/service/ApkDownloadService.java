/*
 * Runs download commands for app packages and reports their progress back to the UI. The static
 * helpers put a task and one of five command actions into an intent and start this service.
 * onHandleIntent reads the intent back and calls the matching SDDownloadManager operation, passing
 * this service as the DownloadListener. Each listener callback then sends a local broadcast
 * carrying a TYPE_ON_DOWNLOAD code and the task, which ApkDownloadReceiver hands to screens. When
 * a task succeeds or fails, the first task the manager lists under status 1 is restarted through
 * the same command path.
 */
package com.obnotra.android.sdads.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obnotra.android.sdads.bussiness.StatisticsBusiness;
import com.obnotra.android.sdads.bussiness.StatisticsType;
import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.download.DownloadListener;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.download.SDDownloadManager;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.manager.ApkFileManager;
import com.obnotra.android.sdads.model.NotifyMessage;
import com.obnotra.android.sdads.service.base.BaseIntentService;
import com.obnotra.android.sdads.utils.IntentUtil;
import com.obnotra.android.sdads.utils.LogUtil;
import com.obnotra.android.sdads.utils.NotificationUtil;
import com.obnotra.android.sdads.utils.ToastUtil;
import com.obnotra.wifibooster.R;

import java.util.List;

public class ApkDownloadService extends BaseIntentService implements DownloadListener{

	/**
	 * Event codes sent under PARAM_TYPE in each broadcast; receivers read them with -1 as the
	 * missing value.
	 */
	public static final int TYPE_ON_DOWNLOAD_STARTED = 1;
	public static final int TYPE_ON_DOWNLOAD_UPDATED = 2;
	public static final int TYPE_ON_DOWNLOAD_PAUSED = 3;
	public static final int TYPE_ON_DOWNLOAD_RESUMED = 4;
	public static final int TYPE_ON_DOWNLOAD_SUCCESS = 5;
	public static final int TYPE_ON_DOWNLOAD_CANCELED = 6;
	public static final int TYPE_ON_DOWNLOAD_FAILED = 7;
	public static final int TYPE_ON_DOWNLOAD_RETRY = 8;	
	
	private static final String TAG = ApkDownloadService.class.getSimpleName();
	
	/**
	 * The broadcast action uses the full class name, while the command actions below use the
	 * simple name plus a suffix, so the event action differs from every command action.
	 */
	public static final String ACTION_APK_DOWNLOAD_SERVICE = ApkDownloadService.class.getName();
	
	private static final String ACTION_APK_DOWNLOAD = ApkDownloadService.class
			.getSimpleName() + ".download";
	private static final String ACTION_APK_PAUSE = ApkDownloadService.class
			.getSimpleName() + ".pause";
	private static final String ACTION_APK_RESUME = ApkDownloadService.class
			.getSimpleName() + ".resume";
	private static final String ACTION_APK_CANCEL = ApkDownloadService.class
			.getSimpleName() + ".cancel";
	private static final String ACTION_APK_PAUSE_AND_RESUME = ApkDownloadService.class
			.getSimpleName() + ".pause_and_resume";
	
	/**
	 * Returns true only when the manager does not yet hold the task and a download command was
	 * sent; a known task just shows the already-exists toast, and a null task does nothing and
	 * returns false.
	 */
	public static boolean addDownload(Context context, DownloadTask downloadTask){
		
		boolean isNewTask = false;
		
		if(downloadTask != null){
			if(!SDDownloadManager.getInstance(context).getDownloadManager().hasTask(downloadTask)){
				isNewTask = true;
				doAction(context, downloadTask, ACTION_APK_DOWNLOAD);
				ToastUtil.showToast(context, R.string.info_add_download_success, new Object[]{downloadTask.getName()});
			}else{
				ToastUtil.showToast(context, R.string.info_add_download_exist, new Object[]{downloadTask.getName()});
			}
		}
		
		return isNewTask;
	}
	
	public static void pauseDownload(Context context, DownloadTask downloadTask){
		doAction(context, downloadTask, ACTION_APK_PAUSE);
	}
	
	public static void resumeDownload(Context context, DownloadTask downloadTask){
		doAction(context, downloadTask, ACTION_APK_RESUME);
	}
	
	public static void cancelDownload(Context context, DownloadTask downloadTask){
		doAction(context, downloadTask, ACTION_APK_CANCEL);
	}
	
	public static void pauseAndResumeDownload(Context context, DownloadTask downloadTask){
		doAction(context, downloadTask, ACTION_APK_PAUSE_AND_RESUME);
	}
	
	/**
	 * Returns null when the intent or its task extra is absent; doAction and createBroadcastIntent
	 * write this extra as a Serializable.
	 */
	public static DownloadTask getDownloadTaskFromIntent(Intent intent){
		
		DownloadTask downloadTask = null;
		
		if(intent != null && intent.hasExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam())){
			downloadTask = (DownloadTask)intent.getSerializableExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam());
		}
		
		return downloadTask;
	}
	
	public static AdModel getAdModelFromIntent(Intent intent){
		
		AdModel adModel = null;
		
		if(intent != null && intent.hasExtra(ParamType.PARAM_AD_MODEL.getParam())){
			adModel = (AdModel)intent.getSerializableExtra(ParamType.PARAM_AD_MODEL.getParam());
		}
		
		return adModel;
	}
	
	public static String getUrlFromIntent(Intent intent){
		
		String url = null;
		
		if(intent != null && intent.hasExtra(ParamType.PARAM_URL.getParam())){
			url = intent.getStringExtra(ParamType.PARAM_URL.getParam());
		}
		
		return url;
	}
	
	/**
	 * Does nothing if context or task is null, so the public pause, resume and cancel helpers have
	 * no effect for such input.
	 */
	private static void doAction(Context context, DownloadTask downloadTask, String action){
		
		if(context != null && downloadTask != null){
			Intent intent = IntentUtil.newIntentWithAction(context, ApkDownloadService.class, action);
			intent.putExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam(), downloadTask);
			context.startService(intent);
		}
	}
	
	/**
	 * The title is the downloading string resource formatted with the task name; the body is the
	 * task description.
	 */
	private static void notifyAddDownload(Context context, DownloadTask downloadTask){
		
		if(downloadTask != null){
			String title = String.format(context.getString(R.string.info_notify_downloading), downloadTask.getName());
			String content = downloadTask.getDesc(); 
			NotifyMessage notifyMessage = new NotifyMessage(title, content);
			NotificationUtil.showNotification(context, notifyMessage);
		}
	}
	
	/**
	 * Passes the simple class name to the base class as the service's name.
	 */
	public ApkDownloadService() {
		super(ApkDownloadService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Intents whose action matches none of the five commands are ignored; the task may be null
		// here if the extra was missing.
		if(intent != null){
			String action = intent.getAction();
			DownloadTask downloadTask = getDownloadTaskFromIntent(intent);
			if(ACTION_APK_DOWNLOAD.equals(action)){
				addDownload(downloadTask);
			}else if(ACTION_APK_PAUSE.equals(action)){
				pauseDownload(downloadTask);
			}else if(ACTION_APK_RESUME.equals(action)){
				resumeDownload(downloadTask);
			}else if(ACTION_APK_CANCEL.equals(action)){
				cancelDownload(downloadTask);
			}else if(ACTION_APK_PAUSE_AND_RESUME.equals(action)){
				pauseAndResumeDownload(downloadTask);
			}
		}
	}
	
	private void addDownload(DownloadTask downloadTask){
		// This service is passed as the listener, so the manager's progress calls arrive at the
		// onDownload methods below.
		SDDownloadManager.getInstance(this).getDownloadManager().addDownloadTask(downloadTask, this);
		notifyAddDownload(this, downloadTask);
	}
	
	private void pauseDownload(DownloadTask downloadTask){
		SDDownloadManager.getInstance(this).getDownloadManager().pauseDownload(downloadTask, this);
	}
	
	private void resumeDownload(DownloadTask downloadTask){
		SDDownloadManager.getInstance(this).getDownloadManager().resumeDownload(downloadTask, this);
	}
	
	private void cancelDownload(DownloadTask downloadTask){
		SDDownloadManager.getInstance(this).getDownloadManager().cancelDownload(downloadTask, this);
	}
	
	private void pauseAndResumeDownload(DownloadTask downloadTask){
		SDDownloadManager.getInstance(this).getDownloadManager().pauseAndResume(downloadTask, this);
	}
	
	@Override
	public void onDownloadStart(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadStart", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_STARTED);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onDownloadUpdated(DownloadTask downloadTask, 
			long currentSize, long speed) {
		
		LogUtil.d(TAG, "onDownloadUpdated", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_UPDATED);
		// Only progress events carry the downloaded byte count and the speed, as long extras.
		intent.putExtra(ParamType.PARAM_FINISHED_SIZE.getParam(), currentSize);
		intent.putExtra(ParamType.PARAM_TRAFFIC_SPEED.getParam(), speed);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onDownloadPaused(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadPaused", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_PAUSED);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onDownloadResumed(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadResumed", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_RESUMED);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onDownloadSuccess(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadSuccess", downloadTask);
		
		// Starts the next task before broadcasting this one's result.
		resumeIdleDownload();
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_SUCCESS);
		
		// PARAM_STATUS is added only when the open-after-download setting is on; it is true if the
		// installer opened, and false with a toast otherwise, so a missing extra means no open was
		// tried.
		if(GuGuo.getInstance(this).getCachedVariables().isOpenApkWhenDownloaded()){
			
			if(ApkFileManager.getInstance(this).openInstaller(downloadTask)){
				intent.putExtra(ParamType.PARAM_STATUS.getParam(), true);
			}else{
				intent.putExtra(ParamType.PARAM_STATUS.getParam(), false);
				ToastUtil.showToast(this, R.string.info_apk_open_failed);
			}
		}
		
		sendLocalBroadcast(intent);
		
		// Runs after the broadcast; downloadTask must be non-null here, since its id is read.
		StatisticsBusiness.getInstance(this).download(downloadTask.getId(), StatisticsType.DOWNLOAD_TASK_SUCCESS);
	}

	@Override
	public void onDownloadCanceled(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadCanceled", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_CANCELED);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onDownloadFailed(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadFailed", downloadTask);
		
		resumeIdleDownload();
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_FAILED);
		sendLocalBroadcast(intent);
		
		StatisticsBusiness.getInstance(this).download(downloadTask.getId(), StatisticsType.DOWNLOAD_TASK_FAIL);
	}
	
	@Override
	public void onDownloadRetry(DownloadTask downloadTask) {
		
		LogUtil.d(TAG, "onDownloadRetry", downloadTask);
		
		Intent intent = createBroadcastIntent(downloadTask, TYPE_ON_DOWNLOAD_RETRY);
		sendLocalBroadcast(intent);
	}
	
	/**
	 * Broadcasts stay inside this app's process through LocalBroadcastManager, where
	 * ApkDownloadReceiver picks them up.
	 */
	private void sendLocalBroadcast(Intent intent){
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Every event intent carries the type code and the task under the same keys that the receiver
	 * and getDownloadTaskFromIntent read.
	 */
	private Intent createBroadcastIntent(DownloadTask downloadTask, int type){
		
		Intent intent = IntentUtil.newIntentWithAction(ACTION_APK_DOWNLOAD_SERVICE);
		intent.putExtra(ParamType.PARAM_TYPE.getParam(), type);
		intent.putExtra(ParamType.PARAM_DOWNLOAD_TASK.getParam(), downloadTask);
		
		return intent;
	}
	
	// Starts the first waiting task once a running one has finished
	private void resumeIdleDownload(){
		
		// Takes only the first task the manager lists for status code 1, so each success or
		// failure restarts at most one task.
		List<DownloadTask> idleTaskList = SDDownloadManager.getInstance(this).getDownloadManager()
				.getAllDownloadTask(1);
		if(idleTaskList != null && idleTaskList.size() > 0){
			DownloadTask topTask = idleTaskList.get(0);
			if(topTask != null){
				// The status is set to 2 before the task is put into the command intent.
				topTask.setStatus(2);
				// Goes through startService, so the pause-and-resume runs later as a new
				// onHandleIntent call, not inside this callback.
				pauseAndResumeDownload(this, topTask);
				
				// A notification is shown for the restarted task, each with a fresh NotifyMessage
				// id.
				notifyAddDownload(this, topTask);
			}
		}
	}
}
