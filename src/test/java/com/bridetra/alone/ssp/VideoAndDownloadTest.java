package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.download.DownloadFileProvider;
import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.util.AdLayoutHelper;
import com.bridetra.alone.ssp.util.AdManager;
import com.bridetra.alone.ssp.util.PathUtils;
import com.bridetra.alone.ssp.util.VideoCache;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoAndDownloadTest extends SdkTestBase {

	@Test
	public void preloadedVideoPlaysInPlayActivityReportsTracksAndCloses() throws Exception {
		initSdk();
		AdManager.getInstance().requestIncentiveVideo(activity, 7, 0);
		waitFor("video record", () -> VideoCache.getLatestVideoData(activity) != null);
		VideoData record = VideoCache.getLatestVideoData(activity);
		String cached = VideoCache.getCachedFilePath(activity, record.getFilepath());
		assertNotNull(cached);
		assertTrue(cached.startsWith(PathUtils.getCachePath(activity)));
		assertEquals(24, new File(cached).length());

		ViewEntity entity = new ViewEntity();
		entity.setType(4);
		Calls calls = new Calls();
		AdManager.getInstance().showVideo(activity, entity, calls);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());

		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, play).setup();
		PlayActivity player = controller.get();
		VideoView video = findVideoView(player.getWindow().getDecorView());
		assertEquals(cached, shadowOf(video).getVideoPath());
		assertTrue(server.awaitHit("/track/start?bid=" + record.getBidId(), 5000));
		assertTrue(calls.events.contains("success " + record.getBidId()));

		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(server.awaitHit("/track/finish?bid=" + record.getBidId(), 5000));
		shadowOf(Looper.getMainLooper()).idle();
		player.findViewById(AdLayoutHelper.anchorId).performClick();
		assertTrue(server.awaitHit("/track/click?bid=" + record.getBidId(), 5000));
		assertTrue(calls.events.contains("click 2"));

		player.findViewById(AdLayoutHelper.buttonId).performClick();
		assertTrue(calls.events.contains("click 1"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void showVideoWithNothingCachedShowsTheMessageDialog() throws Exception {
		AdManager.getInstance().showVideo(activity, new ViewEntity(), new Calls());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("只有在WiFi环境下才能观看视频广告，否则流量会拼命跑哟~",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static String notificationText(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? "" : all.get(0).extras.getString(Notification.EXTRA_TEXT);
	}

	private static DownloadServices startDownload(String url) {
		Intent intent = new Intent().putExtra("url", url);
		DownloadServices service = Robolectric.buildService(DownloadServices.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	@Test
	public void downloadSavesTheFileNotifiesAndStartsTheInstaller() throws Exception {
		DownloadServices service = startDownload(server.baseUrl() + "/res/app.apk");
		waitFor("download", () -> "下载完成".equals(notificationText(service)));
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).isImmutable());

		File apk = new File(PathUtils.getDownloadDir(service) + install.getData().getPath());
		assertEquals("app.apk", apk.getName());
		assertTrue(apk.length() > 0);
		Robolectric.setupContentProvider(DownloadFileProvider.class, install.getData().getAuthority());
		InputStream read = service.getContentResolver().openInputStream(install.getData());
		assertEquals(apk.length(), read.readAllBytes().length);
		read.close();
	}

	@Test
	public void refusedDownloadEndsInFailedNotification() throws Exception {
		DownloadServices service = startDownload(server.baseUrl() + "/res/missing.apk");
		waitFor("failure", () -> "下载失败".equals(notificationText(service)));
	}
}
