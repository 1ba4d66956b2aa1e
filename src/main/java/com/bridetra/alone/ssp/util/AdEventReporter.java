/*
 * Lazily created singleton that passes show and click events to ReportTask. Each call hands
 * ReportTask a new Handler whose handleMessage does nothing, so the report responses are dropped.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 上报广告展现和点击事件的公共类
 *
 */
public class AdEventReporter {
	private static AdEventReporter instance = null;

	public static synchronized AdEventReporter getInstance() {
		if (instance == null) {
			instance = new AdEventReporter();
		}
		return instance;
	}

	public void reportShow(Context context, ShowEvent showEvent) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so both
		// methods must run on a thread that has one, such as the main thread.
		ReportTask.reportShow(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}, showEvent);
	}

	public void reportClick(Context context, AdInfo adInfo) {
		ReportTask.reportClick(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}, adInfo);
	}
}
