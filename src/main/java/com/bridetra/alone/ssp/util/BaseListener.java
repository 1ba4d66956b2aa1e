/*
 * Base callback whose text, code and status hooks are empty, so a subclass overrides only the
 * hooks it needs.
 */
package com.bridetra.alone.ssp.util;

/**
 * 回调的默认空实现
 */
public class BaseListener {
	public void onText(String text) {

	}

	public void onCode(int code) {

	}

	public void onStatus(int status) {

	}

}
