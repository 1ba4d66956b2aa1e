/*
 * Plain holder of a title, a url and a JSON list.
 */
package com.bridetra.alone.ssp.util;

import org.json.JSONArray;

public class AdInfo {
	public  String title = "";
	public  String url = "";
	public  JSONArray list = null;
}
