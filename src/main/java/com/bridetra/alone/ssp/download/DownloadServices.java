package com.bridetra.alone.ssp.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridetra.alone.ssp.util.CrashReporter;
import com.bridetra.alone.ssp.util.Logger;
import com.bridetra.alone.ssp.util.PathUtils;
import com.bridetra.alone.ssp.util.Md5Util;
import com.bridetra.alone.ssp.util.DownloadNotification;
import com.bridetra.alone.ssp.util.DownloadTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Description:
 * <p/>
 * 下载服务，通过开启线程的形式实现
 */
public class DownloadServices extends Service {

    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PROGRESS = 3;

    private static final Runnable emptyTask = null;
    // 多线程下载
    private HashMap<DownloadNotification, DownloadTask> downloadTasks = new HashMap<DownloadNotification, DownloadTask>();
    // 通知对应的任务id
    private HashMap<DownloadNotification, String> taskUrls = new HashMap<DownloadNotification, String>();
    // 已占用的id
    private HashSet<Integer> usedNotificationIds = new HashSet<Integer>();
    // install
    private Intent installIntent = null;
    private PendingIntent installPendingIntent = null;
    String downloadPath;

    public DownloadServices() {
        Log.i("service", "DownloadServices1");
    }

    @Override
    public void onCreate() {
        Log.i("service", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("service", "onDestroy");
        super.onDestroy();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Log.i("service", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("service", "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Log.i("service", "onStartCommand");
            if (intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            Log.i("down", intent.getStringExtra("url"));

            startDownloadThread(this, intent.getStringExtra("url"), intent.getBooleanExtra("flow", false));

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(this, e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public synchronized void startDownloadThread(final Context context, final String url, final boolean flow) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL address = new URL(url);

                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) address.openConnection();
                    } catch (Exception e2) {
                        downloadByUrl(context, flow, url);
                        return;
                    }
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    try {
                        conn.connect();
                    } catch (Exception e) {
                        Logger.debug("getFileName", "getFileSize " + e.getMessage());
                        downloadByUrl(context, flow, url);
                        return;
                    }

                    Set<String> headerNames = conn.getHeaderFields().keySet();

                    for (String k : headerNames) {
                        Logger.debug("getHeaderField", "head  " + k + " = " + conn.getHeaderField(k));

                    }

                    String headerField = conn.getHeaderField("Content-Disposition");
                    conn.disconnect();

                    if (headerField == null) {

                        downloadByUrl(context, flow, url);

                    } else {

                        downloadNamed(context, flow, url, headerField);

                    }
                } catch (Exception e) {
                    Logger.debug("getFileName", "getFileSize " + e.getMessage());
                    downloadByUrl(context, flow, url);
                }
            }
        }).start();
    }

    public void downloadByUrl(Context context, boolean flow, String url) {
        String downloadTaskId = Md5Util.md5(url);
        addDownloadTask(context, downloadTaskId, flow, url, "");
    }

    public void downloadNamed(Context context, boolean flow, String url, String namedFile) {
        String downloadTaskId = Md5Util.md5(url + namedFile);
        addDownloadTask(context, downloadTaskId, flow, url, namedFile);
    }

    public synchronized void addDownloadTask(Context context, String downloadTaskId, boolean flow, String url, String filename) {

        int newId = generateTaskId();
        // add view show info
        DownloadNotification notification = new DownloadNotification(context, newId);
        notification.show(context, downloadTaskId, "当前有文件正在下载", "开始下载");
        // 连续点击，屏蔽
        if (!hasTaskForUrl(downloadTaskId)) {
            // 多线程下载
            DownloadTask downloadTask = new DownloadTask(context, messageHandler,
                    url, flow, PathUtils.getDownloadDir(context) + downloadTaskId, filename);
            new Thread(downloadTask).start();
            // end 多线程下载
            downloadTasks.put(notification, downloadTask);
        }
        taskUrls.put(notification, downloadTaskId);
    }

    private int generateTaskId() {
        int newId;

        Random generator = new Random();
        boolean isUsed = false;
        int i = 0;

        do {
            newId = generator.nextInt(10000);
            isUsed = usedNotificationIds.contains(newId);
            i++;
        } while (isUsed && i < 10);

        if (!isUsed) {
            usedNotificationIds.add(newId);
        } else {
            newId = 100;
        }

        return newId;
    }


    private HashSet<DownloadNotification> getTasksByUrl(String url) {

        HashSet<DownloadNotification> tasks = new HashSet<DownloadNotification>();

        Set<DownloadNotification> notifications = taskUrls.keySet();
        for (DownloadNotification notification : notifications) {
            String notificationUrl = taskUrls.get(notification);
            if (notificationUrl.equals(url)) {
                tasks.add(notification);
            }
        }

        return tasks;
    }

    private boolean hasTaskForUrl(String url) {
        Set<DownloadNotification> notifications = taskUrls.keySet();
        for (DownloadNotification notification : notifications) {
            String notificationUrl = taskUrls.get(notification);
            if (notificationUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (DownloadServices.this) {
                try {
                    if (msg.obj == null) {
                        return;
                    }
                    Bundle bundle = (Bundle) msg.obj;

                    HashSet<DownloadNotification> tasks = getTasksByUrl(bundle.getString("url"));
                    if (tasks != null) {

                        String apkTitle = bundle.getString("s");

                        for (DownloadNotification task : tasks) {

                            switch (msg.what) {

                                case STATUS_PROGRESS:
                                    task.updateProgress(apkTitle);
                                    break;

                                case STATUS_COMPLETE:

                                    DownloadTask downloadThread = downloadTasks.get(task);
                                    if (downloadThread != null) {

                                        if (downloadThread.getApkFile() == null) {
                                            Log.i("DownFileThread", "DownFileThread.ApkFile is null");
                                        } else {
                                            Uri uri = DownloadFileProvider.getUri(DownloadServices.this, new File(downloadThread.getApkFile()));
                                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            installPendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                                            task.setContentIntent(installPendingIntent);
                                            task.updateStatus(apkTitle, "下载完成");

                                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(installIntent);
                                        }
                                    } else {
                                        Log.i("DownFileThread", "DownFileThread is null");
                                    }
                                    task.finish();
                                    taskUrls.remove(task);
                                    downloadTasks.remove(task);
                                    usedNotificationIds.remove(task.getId());
                                    break;

                                case STATUS_FAILED:
                                    task.updateStatus(apkTitle, "下载失败");
                                    taskUrls.remove(task);
                                    downloadTasks.remove(task);
                                    usedNotificationIds.remove(task.getId());
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

}
