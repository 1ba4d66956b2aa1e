package com.bridetra.alone.ssp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 一个下载任务的通知
 */
public class DownloadNotification {
	public static int sdkState = 0;
	private static final String CHANNEL_ID = "ssp_download";

	private final int id;
	private final NotificationManager manager;
	private final Notification.Builder builder;

	public DownloadNotification(Context context, int id) {
		this.id = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel is required from Android 8. Creating it again with the same id does not
			// add a second one.
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// A notification cannot be posted without a small icon.
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
	}

	public void show(Context context, String taskId, String title, String text) {
		// Ongoing, so the user cannot swipe it away while the download runs.
		builder.setTicker(title).setContentTitle(title).setContentText(text).setOngoing(true);
		notifyNow();
	}

	public void updateProgress(String text) {
		builder.setContentText(text);
		notifyNow();
	}

	public void updateStatus(String title, String status) {
		builder.setContentTitle(title).setContentText(status).setOngoing(false)
				.setSmallIcon(android.R.drawable.stat_sys_download_done);
		notifyNow();
	}

	public void setContentIntent(PendingIntent intent) {
		builder.setContentIntent(intent);
	}

	/**
	 * 任务结束：通知可以划掉，点击后消失
	 */
	public void finish() {
		// Title and text stay as last set.
		builder.setOngoing(false).setAutoCancel(true);
		notifyNow();
	}

	public int getId() {
		return id;
	}

	private void notifyNow() {
		// The same id every time, so each call replaces this one notification. The builder is
		// shared, so earlier settings such as the content intent carry over.
		manager.notify(id, builder.build());
	}
}
