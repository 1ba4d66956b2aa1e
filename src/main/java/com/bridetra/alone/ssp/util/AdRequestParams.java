package com.bridetra.alone.ssp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次广告请求的广告位参数
 */
public class AdRequestParams {
	public int width;
	public int height;
	public int postion;
	public int direction;
	public int type;
	public int seatId;
	public int adDataType;
	public int adDataClick;

	/**
	 * Each key is written as a literal, so renaming a field does not change the JSON key.
	 */
	public JSONObject toAdTypeJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("width", width);
		json.put("height", height);
		json.put("postion", postion);
		json.put("direction", direction);
		json.put("type", type);
		json.put("seatId", seatId);
		json.put("adDataType", adDataType);
		json.put("adDataClick", adDataClick);
		return json;
	}

	public int getAdType() {
		return type;
	}
}
