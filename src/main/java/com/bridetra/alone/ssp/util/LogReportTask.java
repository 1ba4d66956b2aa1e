/*
 * Sends a tracking event like AdRequestTask does, but with HttpClient.get taking the JSON as its
 * body argument, then posts the reply string to the handler with what 17.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class LogReportTask implements Runnable {
	
	private String url = "";
	private String body = null;
	private Handler handler = null;
	private String result = "";
	private int adType = 0;
	
	private Context context;

	public LogReportTask(Context act, String url, String body, Handler handler,
			int adType) {
		DeviceInfo2.getInstance(act).init(act);
		this.context = act;
		this.url = url;
		this.body = body;
		this.handler = handler;
		this.adType = adType;
	}
	public LogReportTask() {
	}
	
	@Override
	public void run() {
		// Same early return: with no URL or body no message is posted.
		if ("".equals(url) || body == null) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(context)) {
			int timeout = SdkConstants.connectTimeout;
			if (adType == 2) {
				timeout = SdkConstants.retryInterval;
			}
			
			// Without a network this is skipped and the empty result is still posted.
			result = HttpClient.get(url, body, timeout);

		}

		sendResult(handler, result);
	}

	private static void sendResult(Handler handler, String result) {
		Message msg = new Message();
		msg.obj = result;
		msg.what = 17;
		handler.sendMessage(msg);
	}
}
