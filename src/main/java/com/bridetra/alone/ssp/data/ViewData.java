package com.bridetra.alone.ssp.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条广告的数据，取自广告请求返回的 ad 对象
 */
public class ViewData {
	private final String bidId;
	private final int btype;
	private final String resUrl;
	private final int clickThrut;
	private final String clkTrack;
	private final JSONArray curls;
	private final JSONArray nurls;
	private final JSONObject apk;
	private final String impTrack;
	private final String jumpAction;
	private final String des;
	private final String title;
	private final String htmlCode;
	private final int showTime;
	private final int close;
	private final int videoPageType;
	private final String incentiveVideoUrl;
	private final JSONArray startPlayTrack;
	private final JSONArray finishPlayTrack;

	/**
	 * Missing string keys become "", and an explicit JSON null becomes the text "null". Missing
	 * ints become 0. Missing arrays and apk become null, so callers must check those before use.
	 */
	public ViewData(JSONObject ad) {
		bidId = ad.optString("bidId");
		btype = ad.optInt("btype");
		resUrl = ad.optString("resUrl");
		clickThrut = ad.optInt("clickThrut");
		clkTrack = ad.optString("clkTrack");
		curls = ad.optJSONArray("curls");
		nurls = ad.optJSONArray("nurls");
		apk = ad.optJSONObject("apk");
		impTrack = ad.optString("impTrack");
		jumpAction = ad.optString("jumpAction");
		des = ad.optString("des");
		title = ad.optString("title");
		htmlCode = ad.optString("htmlCode");
		showTime = ad.optInt("showTime");
		close = ad.optInt("close");
		videoPageType = ad.optInt("videoPageType");
		incentiveVideoUrl = ad.optString("incentiveVideoUrl");
		startPlayTrack = ad.optJSONArray("startPlayTrack");
		finishPlayTrack = ad.optJSONArray("finishPlayTrack");
	}

	public String getBidId() {
		return bidId;
	}

	public int getBtype() {
		return btype;
	}

	public String getResUrl() {
		return resUrl;
	}

	public int getClickThrut() {
		return clickThrut;
	}

	public String getClkTrack() {
		return clkTrack;
	}

	/**
	 * Returns the held array itself; changes made through it are seen by every reader.
	 */
	public JSONArray getCurls() {
		return curls;
	}

	public JSONArray getNurls() {
		return nurls;
	}

	public JSONObject getApk() {
		return apk;
	}

	public String getImpTrack() {
		return impTrack;
	}

	public String getJumpAction() {
		return jumpAction;
	}

	public String getDes() {
		return des;
	}

	public String getTitle() {
		return title;
	}

	public String getHtmlCode() {
		return htmlCode;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getClose() {
		return close;
	}

	public int getVideoPageType() {
		return videoPageType;
	}

	public String getIncentiveVideoUrl() {
		return incentiveVideoUrl;
	}

	public JSONArray getStartPlayTrack() {
		return startPlayTrack;
	}

	public JSONArray getFinishPlayTrack() {
		return finishPlayTrack;
	}
}
