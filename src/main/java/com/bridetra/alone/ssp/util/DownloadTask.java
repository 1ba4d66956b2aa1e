package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridetra.alone.ssp.download.DownloadServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 path 目录下，文件名取 Content-Disposition 的 filename，没有时取地址的最后一段。
 * 消息的 Bundle 里 url 是任务id(path 的最后一段)，s 是标题
 */
public class DownloadTask implements Runnable {
	private final Context context;
	private final Handler handler;
	private final String url;
	private final boolean flow;
	private final File dir;
	private final String fileName;
	private String apkFile = null;

	public DownloadTask(Context context, Handler handler, String url, boolean flow, String path,
			String contentDisposition) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.flow = flow;
		this.dir = new File(path);
		this.fileName = fileName(url, contentDisposition);
	}

	/**
	 * Examples: .../p/app.apk?x=1 gives app.apk. A disposition of attachment; filename="a.apk"
	 * gives a.apk. getName drops any directory part, and an empty result, such as from a URL
	 * ending in "/", becomes "download".
	 */
	private static String fileName(String url, String contentDisposition) {
		int at = contentDisposition == null ? -1 : contentDisposition.indexOf("filename=");
		String name = at < 0 ? url.substring(url.lastIndexOf('/') + 1).split("\\?")[0]
				: contentDisposition.substring(at + "filename=".length()).split(";")[0].replace("\"", "").trim();
		return new File(name).getName().isEmpty() ? "download" : new File(name).getName();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			Logger.debug("DownloadTask", url + (flow ? " (流量下载)" : ""));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(SdkConstants.connectTimeout);
			conn.setReadTimeout(SdkConstants.readTimeout);
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				send(DownloadServices.STATUS_FAILED, fileName);
				return;
			}
			// -1 when the length is unknown; progress then stays at 0%.
			long total = conn.getContentLength();
			FileUtils.getOrCreateDir(dir.getAbsolutePath());
			File file = new File(dir, fileName);
			InputStream in = conn.getInputStream();
			// An existing file with the same name in dir is overwritten.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Sent only when the percent changes, so at most 101 progress messages (0–100).
				if (percent != lastPercent) {
					lastPercent = percent;
					send(DownloadServices.STATUS_PROGRESS, fileName + " " + percent + "%");
				}
			}
			out.close();
			in.close();
			// Set only after the whole body is written and the streams are closed. It stays null
			// on failure.
			apkFile = file.getAbsolutePath();
			send(DownloadServices.STATUS_COMPLETE, fileName);
		} catch (Exception e) {
			CrashReporter.report(context, e);
			send(DownloadServices.STATUS_FAILED, fileName);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void send(int status, String title) {
		Bundle bundle = new Bundle();
		// "url" holds the task id, the last segment of dir, not the download URL.
		bundle.putString("url", dir.getName());
		bundle.putString("s", title);
		handler.sendMessage(handler.obtainMessage(status, bundle));
	}

	/**
	 * 下载完成的文件路径，未完成时为 null
	 */
	public String getApkFile() {
		return apkFile;
	}
}
