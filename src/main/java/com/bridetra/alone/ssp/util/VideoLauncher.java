package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.download.DownloadServices;

/**
 * 打开视频页、确认框、下载、浏览器，以及弹窗的显示和关闭
 */
public class VideoLauncher {

	public static void launch(Activity activity, VideoData videoData) {
		Intent intent = new Intent(activity, PlayActivity.class);
		// videoData travels inside the intent, so PlayActivity reads it back under the same
		// EXTRA_VIDEO_DATA key.
		intent.putExtra(PlayActivity.EXTRA_VIDEO_DATA, videoData);
		activity.startActivity(intent);
	}

	/**
	 * 确定时调用 listener.onConfirm(activity, post)，取消时调用 onCancel()
	 */
	public static void showConfirmDialog(final Activity activity, final DownloadConfirmListener listener,
			String message, final boolean post) {
		// Needs a live Activity, because the dialog is attached to its window.
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm(activity, post);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public static void dismissPopup(PopupWindow popup) {
		// Does nothing for null or for a popup that is already dismissed.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public static void startDownload(Context context, String url) {
		Intent intent = new Intent(context, DownloadServices.class);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a non-Activity context, which would otherwise throw.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showContent(View content) {
		content.setVisibility(View.VISIBLE);
	}
}
