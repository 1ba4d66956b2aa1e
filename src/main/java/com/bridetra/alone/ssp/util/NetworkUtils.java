package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When the service is unavailable the result is null, and every check below then reports
		// no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 网络类型：1 WiFi，2 移动网络，0 无网络或其他
	 */
	public static int getNetworkType(Context context) {
		if (isWifiConnected(context)) {
			return 1;
		}
		NetworkInfo info = activeNetwork(context);
		// Connected types other than WiFi and mobile, such as Ethernet, also return 0.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
	}
}
