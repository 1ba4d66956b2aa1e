package com.bridetra.alone.ssp.util;

import android.util.Base64;

public class Base64Util {

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
}
