package com.bridetra.alone.ssp.util;

import android.content.Context;

/**
 * SDK 的目录，都在应用的 files 目录下，用到时创建；返回的路径以 / 结尾
 */
public class PathUtils {

	private static String dir(Context context, String name) {
		// Every call creates the directory if it is missing, so callers can write into it without
		// checking first.
		String path = context.getFilesDir().getAbsolutePath() + "/ssp/" + name + "/";
		FileUtils.getOrCreateDir(path);
		return path;
	}

	public static String getCachePath(Context context) {
		return dir(context, "cache");
	}

	public static String getVideoDirPath(Context context) {
		return dir(context, "video");
	}

	public static String getDownloadDir(Context context) {
		return dir(context, "download");
	}
}
