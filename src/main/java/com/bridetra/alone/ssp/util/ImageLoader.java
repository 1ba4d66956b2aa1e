package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 在后台线程加载图片、动图和文件，在主线程回调
 */
public class ImageLoader {
	private static ImageLoader instance = null;
	/**
	 * Two worker threads, so at most two downloads run at once and the rest wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ImageLoadListener {
		void onBitmapLoaded(Bitmap bitmap, String url);

		void onGifLoaded(GifDrawable gif, String url);

		/**
		 * 文件加载：result 为保存的路径，失败时为 ""
		 */
		void onHtmlLoaded(String url, String result);
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadBitmap(final String url, Context context, final ImageLoadListener listener, int tag,
			final int timeout) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = HttpClient.fetch(url, "GET", null, timeout);
				// The fetch and decode run on the worker, and only the listener call goes to the
				// main thread. bitmap is null when the fetch fails or the bytes do not decode.
				final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapLoaded(bitmap, url);
					}
				});
			}
		});
	}

	public void loadGif(final String url, Context context, final ImageLoadListener listener, int tag,
			final int timeout) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = HttpClient.fetch(url, "GET", null, timeout);
				GifDrawable gif = null;
				// Catches Throwable, not Exception, so an Error also ends in a null gif instead of
				// ending the worker task without a callback.
				try {
					gif = bytes == null ? null : new GifDrawable(bytes);
				} catch (Throwable e) {
					// 动图库的本地库加载失败或数据不是动图
					Logger.error(SdkConstants.logTag, "loadGif " + e);
				}
				final GifDrawable result = gif;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onGifLoaded(result, url);
					}
				});
			}
		});
	}

	/**
	 * 下载文件到缓存目录，文件名与 VideoCache.getCachedFilePath 查找的一致
	 */
	public void load(final String url, Context context, final ImageLoadListener listener, int tag) {
		// The file name is the url's hashCode followed by its last path segment, with slashes
		// removed. If the hash is 123, ".../a/v.mp4" becomes "123v.mp4". A url without "/" makes
		// substring(-1) throw here, on the caller's thread.
		final String path = PathUtils.getCachePath(context)
				+ (url.hashCode() + url.substring(url.lastIndexOf("/"))).replace("/", "");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = HttpClient.fetch(url, "GET", null, SdkConstants.readTimeout);
				String result = "";
				if (bytes != null) {
					// Writes to a .tmp file first and renames it, so a lookup of path never finds
					// a half-written file.
					File temp = new File(path + ".tmp");
					try {
						OutputStream out = new FileOutputStream(temp);
						out.write(bytes);
						out.close();
						// A failed rename leaves result "" and the .tmp file on disk.
						if (temp.renameTo(new File(path))) {
							result = path;
						}
					} catch (Exception e) {
						Logger.error(SdkConstants.logTag, "load " + url + " " + e);
					}
				}
				final String answer = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onHtmlLoaded(url, answer);
					}
				});
			}
		});
	}
}
