package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.util.Log;

/**
 * 记录 SDK 内部的异常
 */
public class CrashReporter {

	public static void report(Context context, Throwable e) {
		// Only logs; nothing is rethrown or sent.
		Log.e(SdkConstants.logTag, context.getPackageName() + " " + Log.getStackTraceString(e));
	}
}
