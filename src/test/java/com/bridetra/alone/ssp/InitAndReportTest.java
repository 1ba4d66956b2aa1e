package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.util.AdManager;
import com.bridetra.alone.ssp.util.AesCipher;
import com.bridetra.alone.ssp.util.DesUtil;
import com.bridetra.alone.ssp.util.FileUtils;
import com.bridetra.alone.ssp.util.PackageUtils;
import com.bridetra.alone.ssp.util.SdkConstants;
import com.bridetra.alone.ssp.util.ToastUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitAndReportTest extends SdkTestBase {

	@Test
	public void initAgainstStandInSucceedsAndLetsAdsBeRequested() throws Exception {
		initSdk();
		// Counted before the show, so the wait below only passes on a request made by this call.
		int before = server.count("POST /ad");
		ViewEntity entity = new ViewEntity();
		entity.setType(1);
		AdManager.getInstance().showInterstitial(activity, entity, new Calls());
		waitFor("ad request", () -> server.count("POST /ad") > before);
		List<String> adRequests = server.hits().stream().filter(h -> h.startsWith("POST /ad")).collect(Collectors.toList());
		// Hits are recorded as method, path, a space and the body. Strip that prefix to parse the
		// JSON.
		JSONObject adRequest = new JSONObject(adRequests.get(adRequests.size() - 1).substring("POST /ad ".length()));
		// These values come from the meta-data that standInHost set with the name "test".
		assertEquals("test-product", adRequest.getString("productKey"));
		assertEquals("test-channel", adRequest.getJSONObject("app").getString("channelId"));
	}

	/** Answers every request with the given init answer, as a server would that refuses or garbles it. */
	private static int initAnswer(Activity activity, String answer) throws Exception {
		// Port 0 picks a free port, and the loopback address keeps the server local.
		HttpServer init = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		init.createContext("/", ex -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		init.start();
		try {
			// initUrl is static. The @Before in SdkTestBase sets it again before every test.
			SdkConstants.initUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + init.getAddress().getPort() + "/init";
			final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
			AdManager.getInstance().init(activity, (code, msg) -> codes.add(code));
			waitFor("init answer", () -> !codes.isEmpty());
			// Only the first code is returned. Later callbacks are ignored.
			return codes.get(0);
		} finally {
			init.stop(0);
		}
	}

	@Test
	public void refusedOrMalformedInitAnswerStillAnswersTheListener() throws Exception {
		// A non-zero code reaches the listener unchanged.
		assertEquals(10402, initAnswer(activity, "{\"code\":10402,\"msg\":\"unknown app\"}"));
		// A code 0 answer whose keepTimes holds non-numbers ends in 11001, the same as an unusable
		// answer.
		assertEquals(11001, initAnswer(activity, "{\"code\":0,\"loopCount\":2,\"autoPlay\":2,\"oneKeyToken\":\"t\",\"keepTimes\":[\"30s\"]}"));
	}

	@Test
	public void emptyInitAnswerEndsIn11001() throws Exception {
		// Nothing is served at this path, so the answer is empty and init reports 11001.
		SdkConstants.initUrl = server.baseUrl() + "/nothing-here";
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		AdManager.getInstance().init(activity, (code, msg) -> codes.add(code));
		waitFor("init answer", () -> !codes.isEmpty());
		assertEquals(11001, (int) codes.get(0));
	}

	@Test
	public void adAnswerWithNonZeroCodeEndsInOnFailed() throws Exception {
		initSdk();
		ViewEntity entity = new ViewEntity();
		entity.setType(3);
		Calls calls = new Calls();
		AdManager.getInstance().showFullScreen(activity, entity, calls);
		waitFor("failure", () -> !calls.events.isEmpty());
		// Type 3 ends in onFailed with 20001 as the first event.
		assertEquals("failed 20001", calls.events.get(0));
	}

	@Test
	public void reportLogPostsTheEventToTheLogServer() throws Exception {
		String log = AdManager.getInstance().buildLogJson(activity, 1009011, "bid-log");
		JSONObject json = new JSONObject(log);
		assertEquals(1009011, json.getInt("tag_id"));
		assertEquals("test-product", json.getString("productKey"));
		// The event is posted in the background, so both the bid id and the tag id are awaited at
		// the server.
		AdManager.getInstance().reportLog(activity, 1234567, "bid-report-log");
		assertTrue(server.awaitHit("bid-report-log", 5000));
		assertTrue(server.awaitHit("1234567", 5000));
	}

	@Test
	public void desAndAesRoundTripText() throws Exception {
		String text = "广告 sdk 1.1.1";
		String des = DesUtil.encrypt(text);
		assertNotEquals(text, des);
		assertEquals(text, DesUtil.decrypt(des));
		byte[] key = AesCipher.generateAesKey();
		byte[] aes = AesCipher.encryptAesWithKey(key, text.getBytes("UTF-8"));
		assertEquals(text, new String(AesCipher.decryptAesWithKey(key, aes), "UTF-8"));
	}

	@Test
	public void fileUtilsReadBackWhatTheyWroteAndAdidIsAStableMd5() {
		String dir = activity.getFilesDir() + "/a/b";
		FileUtils.getOrCreateDir(dir);
		FileUtils.writeBytes(dir + "/t.txt", "广告".getBytes(StandardCharsets.UTF_8), false);
		// The first write replaces and the second appends, so the file reads back both texts in
		// order.
		FileUtils.writeBytes(dir + "/t.txt", "日志".getBytes(StandardCharsets.UTF_8), true);
		assertEquals("广告日志", FileUtils.readFileText(dir + "/t.txt"));
		String adid = PackageUtils.getAdid(activity);
		assertTrue(adid, adid.matches("[0-9a-f]{32}"));
		// Clearing the cache makes getAdid compute again. An equal result shows the value is
		// derived, not random.
		PackageUtils.cachedAdid = null;
		assertEquals(adid, PackageUtils.getAdid(activity));
	}

	@Test
	public void showToastShowsItsTextAtTheCenter() {
		ToastUtils.showToast(activity, "本地无可用网络");
		assertEquals("本地无可用网络", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}
}
