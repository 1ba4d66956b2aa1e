package com.bridetra.alone.ssp.util;

import android.app.Activity;

/**
 * 确认对话框的回调
 */
public interface DownloadConfirmListener {

	/**
	 * PlayActivity ignores post and downloads with the given activity.
	 */
	void onConfirm(Activity activity, boolean post);

	void onCancel();
}
