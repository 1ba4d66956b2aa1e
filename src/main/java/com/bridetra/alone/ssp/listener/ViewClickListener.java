package com.bridetra.alone.ssp.listener;

/**
 * 广告回调：onClick 1 关闭，2 点击；onFailed 错误码；onSuccess 展示成功的广告id
 */
public interface ViewClickListener {

	/**
	 * Called for both close and click; tell them apart by status.
	 */
	void onClick(int status);

	void onFailed(int code);

	void onSuccess(String bidId);
}
