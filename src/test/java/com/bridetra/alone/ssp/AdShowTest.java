package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.util.AdFullScreenView;
import com.bridetra.alone.ssp.util.AdLayoutHelper;
import com.bridetra.alone.ssp.util.AdManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest extends SdkTestBase {

	@Before
	public void init() throws Exception {
		initSdk();
	}

	/**
	 * In these tests type 0 is used for banners, 1 for interstitials and 2 for full screen. For a
	 * banner, postion 4 shows at the bottom and 2 at the top.
	 */
	private static ViewEntity entity(int type, int postion) {
		ViewEntity entity = new ViewEntity();
		entity.setType(type);
		entity.setPostion(postion);
		return entity;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static int gravityOf(PopupWindow popup) {
		// The popup's gravity is read from the window layout params of its root view.
		return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
	}

	private String waitForShow(Calls calls) throws Exception {
		// Stops waiting on a success or on any other event, so an early failure ends the wait and
		// the next assert prints the events.
		waitFor("ad shown", () -> calls.bidId() != null || !calls.events.isEmpty());
		String bidId = calls.bidId();
		assertNotNull(calls.events.toString(), bidId);
		// The show report reaches the server in the background, so it is awaited by bid id.
		assertTrue(server.awaitHit("/track/show?bid=" + bidId, 5000));
		return bidId;
	}

	@Test
	public void bannerShowsImageAtBottomAndCloseButtonEndsItAndItsRefresh() throws Exception {
		Calls calls = new Calls();
		AdManager.getInstance().showBanner(activity, entity(0, 4), calls);
		waitForShow(calls);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravityOf(popup));
		assertTrue(popup.getContentView().findViewById(AdLayoutHelper.anchorId).getBackground() instanceof BitmapDrawable);

		// Drains posted main-thread work before the click.
		shadowOf(Looper.getMainLooper()).idle();
		popup.getContentView().findViewById(AdLayoutHelper.buttonId).performClick();
		assertTrue(calls.events.contains("click 1"));
		assertFalse(popup.isShowing());
		// Closing a banner also cancels its refresh, so no new banner appears later.
		assertNull(AdManager.getInstance().refreshTask);
	}

	@Test
	public void imageAndTextBannerShowsBothAtTheTop() throws Exception {
		ViewEntity entity = entity(0, 2);
		// With adDataType 3 the banner shows an image together with flowing text.
		entity.setAdDataType(3);
		Calls calls = new Calls();
		AdManager.getInstance().showBanner(activity, entity, calls);
		waitForShow(calls);
		PopupWindow popup = latestPopup();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravityOf(popup));
		assertNotNull(popup.getContentView().findViewById(AdLayoutHelper.anchorId));
		TextView text = popup.getContentView().findViewById(AdLayoutHelper.flowingTextId);
		assertTrue(text.getText().toString().startsWith("测试广告"));
		shadowOf(Looper.getMainLooper()).idle();
		popup.getContentView().findViewById(AdLayoutHelper.buttonId).performClick();
	}

	@Test
	public void interstitialShowsCentredAndClickOpensBrowserReportsAndCloses() throws Exception {
		Calls calls = new Calls();
		AdManager.getInstance().showInterstitial(activity, entity(1, 0), calls);
		String bidId = waitForShow(calls);
		PopupWindow popup = latestPopup();
		assertEquals(Gravity.CENTER, gravityOf(popup));
		// An interstitial dims the host window to alpha 0.5, and closing it restores 1.
		assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.01f);

		popup.getContentView().findViewById(AdLayoutHelper.anchorId).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.baseUrl() + "/page.html", browser.getDataString());
		assertTrue(server.awaitHit("/track/click?bid=" + bidId, 5000));
		assertTrue(calls.events.contains("click 2"));
		assertFalse(popup.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);
	}

	@Test
	public void downloadClickOffWifiAsksFirstAndInAppClickOpensThePage() throws Exception {
		ViewEntity entity = entity(1, 0);
		// With adDataClick 2 a click downloads. Here it asks for confirmation before any service
		// starts.
		entity.setAdDataClick(2);
		Calls calls = new Calls();
		AdManager.getInstance().showInterstitial(activity, entity, calls);
		waitForShow(calls);
		latestPopup().getContentView().findViewById(AdLayoutHelper.anchorId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedService());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the work posted after the confirm runs before the service is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/page.html", download.getStringExtra("url"));

		// With adDataClick 1 the page opens in an in-app full-screen popup instead of a browser.
		entity.setAdDataClick(1);
		Calls inApp = new Calls();
		AdManager.getInstance().showInterstitial(activity, entity, inApp);
		waitForShow(inApp);
		latestPopup().getContentView().findViewById(AdLayoutHelper.anchorId).performClick();
		PopupWindow page = latestPopup();
		assertTrue(page.getContentView() instanceof AdFullScreenView);
		assertTrue(page.isShowing());
		assertTrue(inApp.events.contains("click 2"));
	}

	@Test
	public void fullScreenCountsDownFromShowTimeAndClosesItself() throws Exception {
		Calls calls = new Calls();
		AdManager.getInstance().showFullScreen(activity, entity(2, 0), calls);
		waitForShow(calls);
		PopupWindow popup = latestPopup();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getHeight());
		View skip = popup.getContentView().findViewById(AdLayoutHelper.buttonId);
		assertEquals("跳过", ((TextView) skip).getText().toString());
		// Still showing after 2 s and closed by 5 s in total, so the countdown ends between those
		// two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(popup.isShowing());
		// An automatic close reports click 1, the same status as closing by hand.
		assertTrue(calls.events.contains("click 1"));

		Calls skipped = new Calls();
		AdManager.getInstance().showFullScreen(activity, entity(2, 0), skipped);
		waitForShow(skipped);
		latestPopup().getContentView().findViewById(AdLayoutHelper.buttonId).performClick();
		// Idles past the countdown after skipping. Exactly one click 1 shows that the skip also
		// stopped the timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, skipped.events.stream().filter("click 1"::equals).count());
	}

	@Test
	public void releaseAdsDismissesThatActivitysPopupsAndABannerShowsAgain() throws Exception {
		Calls calls = new Calls();
		AdManager.getInstance().showBanner(activity, entity(0, 4), calls);
		waitForShow(calls);
		PopupWindow popup = latestPopup();
		AdManager.getInstance().releaseAds(activity);
		assertFalse(popup.isShowing());
		// releaseAds also cancels the banner refresh.
		assertNull(AdManager.getInstance().refreshTask);

		// After release, a banner can be shown again in the same activity.
		Calls again = new Calls();
		AdManager.getInstance().showBanner(activity, entity(0, 4), again);
		waitForShow(again);
		assertTrue(latestPopup().isShowing());
		// Released again so no popup from this test reaches the next one.
		AdManager.getInstance().releaseAds(activity);
	}
}
