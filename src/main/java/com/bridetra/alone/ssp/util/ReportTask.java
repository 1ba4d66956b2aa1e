/*
 * Sends tracking URLs. Each ReportTask requests one URL on a worker thread and posts the response
 * text to a Handler. The static report methods walk the URL array of a show event or an ad, log
 * each entry when logging is on, and submit one task per URL to AdManager's executor, so the
 * requests run independently with no guaranteed order. An exception while walking the array is
 * printed and stops the remaining URLs from being submitted.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 统计展现和点击任务
 */
public class ReportTask implements Runnable {
    private String url = "";
    private Handler handler = null;

    /**
     * This constructor leaves url empty and handler null, and run needs a handler, so tasks that
     * are executed should be built with the three-argument constructor.
     */
    public ReportTask(){}

    /**
     * 构造一个上报任务
     * 
     * @param urlStr
     *            带参的url
     * @param handler
     *            返回结果
     */
    public ReportTask(Context context, String urlStr, Handler handler) {
        // DeviceInfo2.init runs on the calling thread before the task is queued; after the first
        // call it only refills attributes that are still empty.
        DeviceInfo2.getInstance(context).init(context);
        this.url = urlStr;
        this.handler = handler;
    }

    @Override
    public void run() {
        // This is a blocking request made on the executor thread, and whatever HttpClient returns
        // becomes the message payload.
        String con = HttpClient.request(url);
        Message message = new Message();
        message.obj = con;
        // what = 17 marks a finished report; the handlers created in AdEventReporter ignore it.
        message.what = 17;// 上报完成
        // sendMessage hands the message to the handler's Looper thread, not to the executor
        // thread.
        handler.sendMessage(message);
    }

    public static void reportShow(Context context, Handler handler,
            ShowEvent showEvent) {
        try {
            // 上报广告信息
            if (PackageUtils.isNotEmptyString(showEvent.adId)) {
            }
            // 直接对地址进行访问
            if (showEvent.urls != null) {
                // One task is queued per array entry, so three URLs give three separate requests
                // that share one handler. get(i).toString() turns any entry into URL text.
                for (int i = 0; i < showEvent.urls.length(); i++) {
                    if (SdkConstants.logEnabled) {
                        Log.e(SdkConstants.logTag,
                                "show 回调："
                                        + showEvent.urls.get(i).toString());
                    }
                    AdManager.getInstance().executor.execute(new ReportTask(
                            context, showEvent.urls.get(i).toString(), handler));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as reportShow; only the log text differs.
     */
    public static void reportVideoShow(Context context, Handler handler,
            ShowEvent showEvent) {
        try {
            // 上报广告信息
            if (PackageUtils.isNotEmptyString(showEvent.adId)) {
            }
            // 直接对地址进行访问
            if (showEvent.urls != null) {
                for (int i = 0; i < showEvent.urls.length(); i++) {
                    if (SdkConstants.logEnabled) {
                        Log.e(SdkConstants.logTag,
                                "show video 回调："
                                        + showEvent.urls.get(i).toString());
                    }
                    AdManager.getInstance().executor.execute(new ReportTask(
                            context, showEvent.urls.get(i).toString(), handler));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ad's list array of click URLs. A null adInfo throws inside the try, and the
     * exception is only printed.
     */
    public static void reportClick(Context context, Handler handler,
            AdInfo adInfo) {
        try {
            // 上报广告信息
            if (PackageUtils.isNotEmptyString(adInfo.title)) {
            }
            // 直接对地址进行访问
            if (adInfo.list != null) {
                for (int i = 0; i < adInfo.list.length(); i++) {
                    if (SdkConstants.logEnabled) {
                        Log.e(SdkConstants.logTag,
                                "click 回调："
                                        + adInfo.list.get(i).toString());
                    }
                    AdManager.getInstance().executor.execute(new ReportTask(
                            context, adInfo.list.get(i).toString(), handler));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as reportClick; only the log text differs.
     */
    public static void reportVideoClick(Context context, Handler handler,
            AdInfo adInfo) {
        try {
            // 上报广告信息
            if (PackageUtils.isNotEmptyString(adInfo.title)) {
            }
            // 直接对地址进行访问
            if (adInfo.list != null) {
                for (int i = 0; i < adInfo.list.length(); i++) {
                    if (SdkConstants.logEnabled) {
                        Log.e(SdkConstants.logTag,
                                "click video 回调："
                                        + adInfo.list.get(i).toString());
                    }
                    AdManager.getInstance().executor.execute(new ReportTask(
                            context, adInfo.list.get(i).toString(), handler));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
