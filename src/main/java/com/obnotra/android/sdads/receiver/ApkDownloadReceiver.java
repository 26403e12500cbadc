/*
 * Listens on the app's local broadcast channel for the download events that ApkDownloadService
 * sends, and passes each event's type code and task on to a listener. The static register method
 * creates the receiver and binds it to a host context; the matching unregister call removes it and
 * drops that context. On each event, the host is notified itself if it implements
 * IApkDownloadStateUpdate; otherwise, for a DownloadCenterActivity, its current fragment is
 * notified.
 */
package com.obnotra.android.sdads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.obnotra.android.sdads.activity.DownloadCenterActivity;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.utils.LogUtil;

public class ApkDownloadReceiver extends BroadcastReceiver{

	private static final String TAG = ApkDownloadReceiver.class.getSimpleName();
	
	/**
	 * Set at registration and nulled on unregister, so afterwards onReceive falls back to the
	 * context the system passes in.
	 */
	private Context hostContext;
	
	/**
	 * Returns null when context is null; callers must keep the result to pass to
	 * unregisterApkDownloadReceiver.
	 */
	public static ApkDownloadReceiver registerApkDownloadReceiver(Context context){
		
		ApkDownloadReceiver receiver = null;
		
		if(context != null){
			receiver = new ApkDownloadReceiver();
			receiver.hostContext = context;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE);
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
		}
		
		return receiver;
	}
	
	public static void unregisterApkDownloadReceiver(Context context, ApkDownloadReceiver receiver){
		
		if(context != null && receiver != null){
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			receiver.hostContext = null;
		}
	}
	
	@Override
	public void onReceive(Context receivedContext, Intent intent) {
		
		Context context = hostContext != null ? hostContext : receivedContext;
		
		if(intent != null && ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE.equals(intent.getAction())){
			// A missing type extra yields -1, which matches none of the service's TYPE_ON_DOWNLOAD
			// codes (1 to 8).
			int type = intent.getIntExtra(ParamType.PARAM_TYPE.getParam(), -1);
			DownloadTask downloadTask = ApkDownloadService.getDownloadTaskFromIntent(intent);
			LogUtil.d(TAG, type, downloadTask);
			if(context instanceof IApkDownloadStateUpdate){
				((IApkDownloadStateUpdate) context).onApkDownloadStatusUpdate(type, downloadTask);
			}else if(context instanceof DownloadCenterActivity){
				Fragment fragment = ((DownloadCenterActivity) context).getCurrentFragment();
				if(fragment instanceof IApkDownloadStateUpdate){
					((IApkDownloadStateUpdate) fragment).onApkDownloadStatusUpdate(type, downloadTask);
				}
			}
		}
	}

	public interface IApkDownloadStateUpdate{
		
		public void onApkDownloadStatusUpdate(int type, DownloadTask task);
	}
}
