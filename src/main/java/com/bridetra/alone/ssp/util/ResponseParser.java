package com.bridetra.alone.ssp.util;

import com.bridetra.alone.ssp.data.ViewData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析广告服务器的返回：code 为 0 时成功
 */
public class ResponseParser {

	/**
	 * 初始化返回：两个开关、token 和保持时长；无法解析时返回 null
	 */
	public static ViewInfo parseInitInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ViewInfo info = new ViewInfo();
			// getInt throws when code is missing or not a number, and the whole parse then returns
			// null. Every other field is optional.
			info.setCode(object.getInt("code"));
			ViewSettings settings = new ViewSettings();
			// loopCount and autoPlay default to 1 when absent. A missing oneKeyToken becomes "".
			settings.setLoopCount(object.optInt("loopCount", 1));
			settings.setAutoPlay(object.optInt("autoPlay", 1));
			settings.setText(object.optString("oneKeyToken"));
			JSONArray keepTimes = object.optJSONArray("keepTimes");
			// A missing keepTimes becomes an empty array, so the items are never null.
			settings.setItems(keepTimes == null ? new JSONArray() : keepTimes);
			info.setSettings(settings);
			return info;
		} catch (Exception e) {
			Logger.error(SdkConstants.logTag, "parseInitInfo " + e);
			return null;
		}
	}

	/**
	 * 广告返回：code 和 ad 对象；无法解析时返回 null
	 */
	public static ViewInfo parseViewInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ViewInfo info = new ViewInfo();
			info.setCode(object.getInt("code"));
			JSONObject ad = object.optJSONObject("ad");
			if (ad != null) {
				// Without an ad object the info carries only the code, and viewData stays unset.
				info.setViewData(new ViewData(ad));
			}
			return info;
		} catch (Exception e) {
			Logger.error(SdkConstants.logTag, "parseViewInfo " + e);
			return null;
		}
	}

	/**
	 * Every field is read with opt*, so a missing key gives "" or 0 instead of throwing.
	 */
	public static AdInfo2 fromJson(JSONObject apk) {
		AdInfo2 info = new AdInfo2();
		info.setResUrl(apk.optString("resUrl"));
		info.setTitle(apk.optString("title"));
		info.setDescription(apk.optString("description"));
		info.setName(apk.optString("name"));
		info.setIconUrl(apk.optString("iconUrl"));
		info.setTargetUrl(apk.optString("targetUrl"));
		info.setToken(apk.optString("token"));
		info.setTimestamp(apk.optLong("timestamp"));
		info.setImageUrl(apk.optString("imageUrl"));
		info.setClickUrl(apk.optString("clickUrl"));
		return info;
	}
}
