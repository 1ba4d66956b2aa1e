package com.bridetra.alone.ssp.util;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 32位小写 md5；失败时返回 ""
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 makes each byte yield exactly two hex digits, so the result is
				// always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Logger.error(SdkConstants.logTag, "md5 " + e);
			return "";
		}
	}
}
