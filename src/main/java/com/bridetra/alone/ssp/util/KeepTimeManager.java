package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 保存初始化下发的保持时长(毫秒)
 */
public class KeepTimeManager {

	/**
	 * Stored as one comma-joined string. For example, [3000, 5000] is saved as "3000,5000".
	 */
	public static void setKeepTimes(Context context, List<Integer> keepTimes) {
		context.getSharedPreferences("ssp_keep_times", Context.MODE_PRIVATE).edit()
				.putString("keepTimes", TextUtils.join(",", keepTimes)).apply();
	}
}
