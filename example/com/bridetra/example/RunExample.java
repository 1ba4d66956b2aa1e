package com.bridetra.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.bridetra.alone.ssp.SdkTestBase;
import com.bridetra.alone.ssp.activtiy.PlayActivity;

import adserver.AdServerStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs HostActivity under Robolectric (the Android host here) against the stand-in ad server.
 * Robolectric plays the system's part: it runs the main looper, and starts PlayActivity when the
 * SDK asks for it, where the video plays to its end and the user closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		AdServerStub server = AdServerStub.start();
		SdkTestBase.standInHost(server, "example");
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

		Intent play = null;
		// Up to 600 rounds of 100 ms of looper time (60 s) plus 20 ms of real sleep, so work on
		// other threads can post back. The loop stops at the first recorded activity start.
		for (int i = 0; i < 600 && play == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			play = shadowOf(host).getNextStartedActivity();
		}
		assertTrue("the SDK never started PlayActivity", play != null);
		System.out.println("[system] starting " + play.getComponent().getShortClassName());
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		VideoView video = SdkTestBase.findVideoView(player.getWindow().getDecorView());
		System.out.println("[system] playing " + shadowOf(video).getVideoPath());
		// The shadow VideoView never plays, so completion is fired by hand. idle() then runs
		// whatever it posted.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[user] closes the video");
		player.findViewById(10281).performClick();
		// Gives the close time to reach the host's listener before videoClosed is checked.
		Thread.sleep(500);
		assertTrue(host.videoClosed);
		server.stop();
	}
}
