/*
 * Posts a JSON body over HTTP on AdManager's executor and delivers the reply string to a Handler
 * as a message with what 17. The three static builders assemble the body from DeviceInfo2 and the
 * caller's data and queue a task; on any exception they send an empty string at once. So the
 * handler always hears back unless run returns early.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

public class AdRequestTask implements Runnable {
	
	private String url = "";
	private String body = null;
	private Handler handler = null;
	private String result = "";
	private int adType = 0;
	
	private Context context;

	public AdRequestTask(Context act, String url, String body, Handler handler,
			int adType) {
		DeviceInfo2.getInstance(act).init(act);
		this.context = act;
		this.url = url;
		this.body = body;
		this.handler = handler;
		this.adType = adType;
	}
	public AdRequestTask() {
	}
	
	@Override
	public void run() {
		// With no URL or body nothing is sent and the handler never receives a message.
		if ("".equals(url) || body == null) {
			return;
		}
		// Without a network the result stays empty, and that empty string is still delivered,
		// which AdManager's handlers treat as failure.
		if (NetworkUtils.isNetworkAvailable(context)) {
			int timeout = SdkConstants.connectTimeout;
			// Ad type 2 uses a different timeout constant than every other request.
			if (adType == 2) {
				timeout = SdkConstants.retryInterval;
			}
			result = HttpClient.post(url, body, timeout);
		}
		if(SdkConstants.logEnabled){
			Log.e(SdkConstants.logTag, "联网返回信息："+ result);
		}
		sendResult(handler, result);
	}

	private static void sendResult(Handler handler, String result) {
		Message msg = new Message();
		msg.obj = result;
		msg.what = 17;
		// handler must not be null; sendMessage queues the message for the thread that owns the
		// handler.
		handler.sendMessage(msg);
	}



	/**
	 * 初始化
	 */
	public static void requestSysInfo(Context context, Handler handler, String time, String key) {
		try {
			DeviceInfo2.getInstance(context).init(context);
			JSONObject json = new JSONObject();

			// time goes into the app section through toJsonWithKey, and key is sent as productKey
			// as given.
			json.put("app", DeviceInfo2.getInstance(context).toJsonWithKey(time));
			json.put("device", DeviceInfo2.getInstance(context).toDeviceJson());
			json.put("productKey", key);

			AdManager.getInstance().executor.execute(new AdRequestTask(context,
					SdkConstants.initUrl, json.toString(), handler, 0));
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(handler, "");
		}
	}

	/**
	 * 初始化
	 */
	public static void requestAppInfo(Context context, Handler handler) {
		try {
			DeviceInfo2.getInstance(context).init(context);
			JSONObject json = new JSONObject();

			json.put("app", DeviceInfo2.getInstance(context).toBaseJson());
			json.put("device", (DeviceInfo2.getInstance(context).toDeviceJson()));
			json.put("productKey", (DeviceInfo2.getInstance(context).getProductKey()));
			json.put("geo", (DeviceInfo2.getInstance(context).toLocationJson()));

			AdManager.getInstance().executor.execute(new AdRequestTask(context,
					SdkConstants.initUrl, json.toString(), handler, 0));
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(handler, "");
		}
	}
	/**
	 * 获取广告数据
	 */
	public static void requestAdData(Context context, Handler handler,
			AdRequestParams adRequestParams ) {
		try {
			DeviceInfo2.getInstance(context).init(context);
			JSONObject json = new JSONObject();

			json.put("app",
					DeviceInfo2.getInstance(context).toBaseJson());
			json.put("device", (DeviceInfo2.getInstance(context).toDeviceJson()));
			json.put("adTypeInfo", adRequestParams.toAdTypeJson());
			json.put("productKey", (DeviceInfo2.getInstance(context).getProductKey()));
			// org.json drops a key whose value is null, so before init sets oneKeyToken the
			// request carries no oneKeyToken field.
			json.put("oneKeyToken", AdManager.oneKeyToken);
			json.put("geo", (DeviceInfo2.getInstance(context).toLocationJson()));
			json.put("test", (DeviceInfo2.getInstance(context).getAdType()));

			AdManager.getInstance().executor.execute(new AdRequestTask(context,
					SdkConstants.adUrl, json.toString(), handler, adRequestParams.getAdType()));
			
			if(SdkConstants.logEnabled){
				Log.e(SdkConstants.logTag, "请求广告：" + json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(handler, "");
		}
	}
}
