package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描    述：获取安装的应用程序信息
 */
public class InstalledApps {

	public static JSONArray getNonSystemApps(Context context) {
		JSONArray appsList = new JSONArray();

		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				JSONObject appInfo = new JSONObject();

				CharSequence appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
				appInfo.put("appName", appName.toString());
				appInfo.put("appPackage", packageInfo.packageName);

				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appsList.put(appInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appsList;
	}

}
