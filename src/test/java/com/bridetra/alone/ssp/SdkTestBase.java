package com.bridetra.alone.ssp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.bridetra.alone.ssp.util.AdManager;
import com.bridetra.alone.ssp.util.SdkConstants;

import adserver.AdServerStub;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in ad server once, points the SDK at it and gives each test a host activity. */
public abstract class SdkTestBase {
	protected static AdServerStub server;
	protected Activity activity;

	@Before
	public void pointSdkAtStandIn() throws Exception {
		// Static and started once, so every test in the run shares one server and its hit log.
		if (server == null) {
			server = AdServerStub.start();
		}
		// Applied again before each test, because tests change the SdkConstants urls.
		standInHost(server, "test");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Points the SDK at the stand-in and gives the host app the meta-data and permission its manifest would. */
	public static void standInHost(AdServerStub server, String name) {
		SdkConstants.initUrl = server.baseUrl() + "/init";
		SdkConstants.adUrl = server.baseUrl() + "/ad";
		SdkConstants.logUrl = server.baseUrl() + "/log?pid=" + name;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Bundle metaData = new Bundle();
		// name prefixes every value, so "test" gives test-app, test-product and test-channel.
		metaData.putString("BRIDETRA_AD_APPKEY", name + "-app");
		metaData.putString("BRIDETRA_AD_PRODUCT_KEY", name + "-product");
		metaData.putString("BRIDETRA_AD_CHANNELID", name + "-channel");
		// Written into the package info so that reading the application's meta-data returns these
		// keys.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
	}

	/** The VideoView that PlayActivity plays in. */
	public static VideoView findVideoView(View view) {
		// Searches depth-first and returns the first VideoView found, or null.
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idles the main looper each round so callbacks posted from worker threads run and can
			// change the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The sleep gives worker threads time to progress between checks.
			Thread.sleep(20);
		}
		// After 10 s, fails with the name of what was awaited.
		assertTrue("timed out waiting for " + what, false);
	}

	protected void initSdk() throws Exception {
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		AdManager.getInstance().init(activity, (code, msg) -> codes.add(code));
		waitFor("init", () -> !codes.isEmpty());
		// Only code 0 counts as a successful init.
		assertTrue(codes.toString(), codes.get(0) == 0);
	}

	/** Records what the SDK tells the host app. */
	protected static class Calls implements ViewClickListener {
		public final List<String> events = new CopyOnWriteArrayList<String>();

		@Override
		public void onClick(int status) {
			events.add("click " + status);
		}

		@Override
		public void onFailed(int code) {
			events.add("failed " + code);
		}

		@Override
		public void onSuccess(String bidId) {
			events.add("success " + bidId);
		}

		public String bidId() {
			for (String e : events) {
				if (e.startsWith("success ")) {
					// Strips "success " (8 characters) to leave the bid id. Only the first success
					// is returned.
					return e.substring(8);
				}
			}
			return null;
		}
	}
}
