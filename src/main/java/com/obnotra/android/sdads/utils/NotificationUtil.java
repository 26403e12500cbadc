/*
 * Builds, posts and removes status-bar notifications for NotifyMessage objects. showNotification
 * first makes a PendingIntent that opens DownloadCenterActivity, then a broadcast delete intent,
 * then the Notification, and posts it under the message id. cancelNotification removes by that
 * same id. How the notification looks and which icons it uses depend on the running API level.
 */
package com.obnotra.android.sdads.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.obnotra.android.sdads.activity.DownloadCenterActivity;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.model.NotifyMessage;
import com.obnotra.wifibooster.R;

public class NotificationUtil {

	/**
	 * 把所有通知通知栏合并为一条通知
	 */
	private static final boolean SINGLE_NOTIFY = false;
	/**
	 * 点击时 通知是否消失
	 */
	private static final boolean AUTO_CANCEL_WHEN_CLICK = false;
	/**
	 * 用户是否能清除所有通知
	 */
	private static final boolean NO_CLEAR = false;

	/**
	 * Custom layout used from API 16 up; createNotification writes into its views with ids title
	 * and content.
	 */
	private static final int LAYOUT_REMOTE_VIEWS_21 = R.layout.rl_small_notification;

	/**
	 * Extra key under which both the content intent and the delete intent carry the NotifyMessage.
	 */
	private static final String KEY_MSG = "key_msg";
	private static final String KEY_GROUP = "key_group";

	private static final String ACTION_NOTIFICATION_DELETE = NotificationUtil.class.getName()
			+ "ACTION_NOTIFICATION_DELETE";

	public static void showNotification(Context context, NotifyMessage msgToShow) {
		if (context != null) {
			PendingIntent pendingIntentContent = createContentIntent(context, msgToShow);
			Intent deleteIntent = createDeleteIntent(msgToShow);
			PendingIntent pendingIntentDelete = createDeletePendingIntent(context, deleteIntent);
			Notification notification = createNotification(context, msgToShow, pendingIntentContent,
					pendingIntentDelete, deleteIntent);

			// NotificationManager keys notifications by id, so a message whose id is already
			// showing replaces that notification rather than adding a second one.
			notify(context, notification, msgToShow.getId());
		}
	}

	public static void cancelNotification(Context context, NotifyMessage msgTocancel) {
		if (context != null) {
			cancel(context, msgTocancel.getId());
		}
	}

	private static void notify(Context context, Notification notification, int id) {
		if (notification != null) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(id, notification);
		}
	}

	private static void cancel(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	private static PendingIntent createDeletePendingIntent(Context context, Intent deleteIntent) {
		// The request code is always 2 and the action never changes, so every call resolves to the
		// same PendingIntent, and FLAG_UPDATE_CURRENT rewrites its KEY_MSG extra with the newest
		// message.
		return PendingIntent.getBroadcast(context, 2, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static Intent createDeleteIntent(NotifyMessage msgNow) {
		Intent deleteIntent = new Intent(ACTION_NOTIFICATION_DELETE);
		deleteIntent.putExtra(KEY_MSG, msgNow);
		return deleteIntent;
	}

	private static PendingIntent createContentIntent(Context context, NotifyMessage msgNow) {
		Intent intent = new Intent(context, DownloadCenterActivity.class);
		intent.putExtra(KEY_MSG, msgNow);

		// NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP with SINGLE_TOP
		// reuses a running DownloadCenterActivity, which then gets the intent through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the message id as request code gives each message its own PendingIntent;
		// FLAG_CANCEL_CURRENT drops any earlier one for that id.
		return PendingIntent.getActivity(context, msgNow.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private static Notification createNotification(Context context, final NotifyMessage msgNow,
			PendingIntent pendingIntentContent, PendingIntent pendingIntentDelete, Intent deleteIntent) {
		Notification notification = null;
		String title = null, content = null, tickerText = null;
		// A null message yields a null notification, and notify() then posts nothing.
		if (msgNow == null) {
			return null;
		}

		title = msgNow.getTitle();
		content = msgNow.getContent();
		tickerText = msgNow.getContent();
		// Below API 16 the legacy constructor and the content intent field are used. The custom
		// RemoteViews layout applies only from API 16 up.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 通知栏显示所用到的图标
			notification = new Notification(GuGuo.getInstance(context).getCachedVariables().getNotifyIconSmall(),
					tickerText, System.currentTimeMillis());

			// Sound, vibration and lights all take their system defaults.
			notification.defaults |= Notification.DEFAULT_ALL;

			notification.contentIntent = pendingIntentContent;
		} else {
			// SDK 16 以上 使用自定义布局的通知栏
			RemoteViews rv = new RemoteViews(context.getPackageName(), LAYOUT_REMOTE_VIEWS_21);
			rv.setTextViewText(R.id.title, title);
			rv.setTextViewText(R.id.content, content);
			// AUTO_CANCEL_WHEN_CLICK is false, so a tap opens the activity but leaves the
			// notification in place.
			Notification.Builder builder = new Notification.Builder(context)
					.setDefaults(Notification.DEFAULT_ALL).setContent(rv)
					.setContentTitle(title)
					.setContentText(content)
					.setLargeIcon(
							BitmapFactory.decodeResource(context.getResources(), GuGuo.getInstance(context)
									.getCachedVariables().getNotifyIconLarge()))
					.setContentIntent(pendingIntentContent)
					.setAutoCancel(AUTO_CANCEL_WHEN_CLICK);
			// Below API 21 one small-icon resource is used, from API 21 on a separate one; both
			// come from the cached variables.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(GuGuo.getInstance(context).getCachedVariables().getNotifyIconSmall());
			} else {
				builder.setSmallIcon(GuGuo.getInstance(context).getCachedVariables().getNotifyIconSmall21());
			}
			// The delete intent is attached only in this branch, so dismissing a notification
			// sends the broadcast only on API 16 and up.
			if (deleteIntent != null && pendingIntentDelete != null) {
				builder.setDeleteIntent(pendingIntentDelete);
			}
			notification = builder.build();
		}

		return notification;
	}

}
