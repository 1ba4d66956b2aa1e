/*
 * One show event: an ad ID, an ad type, and a JSON array of tracking URLs that ReportTask
 * requests; a null array sends nothing.
 */
package com.bridetra.alone.ssp.util;

import org.json.JSONArray;

public class ShowEvent {
	public String adId = "";
	public String adType = "";
	public JSONArray urls = null;
}
