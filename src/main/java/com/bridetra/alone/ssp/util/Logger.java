package com.bridetra.alone.ssp.util;

import android.util.Log;

/**
 * 日志：只在 SdkConstants.logEnabled 打开时输出
 */
public class Logger {

	/**
	 * Every level reads SdkConstants.logEnabled at call time, so changing the flag takes effect on
	 * the next call.
	 */
	public static void log(String tag, String msg) {
		if (SdkConstants.logEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (SdkConstants.logEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (SdkConstants.logEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (SdkConstants.logEnabled) {
			Log.e(tag, msg);
		}
	}
}
