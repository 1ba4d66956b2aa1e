package com.bridetra.alone.ssp.listener;

/**
 * 初始化回调：code 0 成功
 */
public interface InitListener {

	/**
	 * Any code other than 0 is a failure.
	 */
	void onBack(int code, String msg);
}
