package com.bridetra.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.bridetra.alone.ssp.util.AdManager;

/**
 * A host app's activity: init, then a banner, an interstitial, a full-screen ad, a video preload
 * and the video, one after another, printing every listener call.
 */
public class HostActivity extends Activity {
	/**
	 * Set only by the video's onClick listener; RunExample reads it to check that a close reached
	 * the host.
	 */
	public boolean videoClosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("host app");
		setContentView(text);

		// Each later ad is started from the previous ad's callback, so nothing is requested unless
		// init reports code 0.
		AdManager.getInstance().init(this, new InitListener() {
			@Override
			public void onBack(int code, String msg) {
				System.out.println("[host] init onBack " + code + " " + msg);
				if (code == 0) {
					AdManager.getInstance().showBanner(HostActivity.this, entity(0, 4), new Printer("banner") {
						@Override
						public void onSuccess(String bidId) {
							super.onSuccess(bidId);
							showInterstitial();
						}
					});
				}
			}
		});
	}

	private void showInterstitial() {
		AdManager.getInstance().showInterstitial(this, entity(1, 0), new Printer("interstitial") {
			@Override
			public void onSuccess(String bidId) {
				super.onSuccess(bidId);
				AdManager.getInstance().releaseAds(HostActivity.this);
				showFullScreen();
			}
		});
	}

	private void showFullScreen() {
		AdManager.getInstance().showFullScreen(this, entity(2, 0), new Printer("full screen") {
			@Override
			public void onClick(int status) {
				super.onClick(status);
				// onClick fires for both a close (1) and a click (2), so either one starts the
				// preload. showVideo is posted 5000 ms later on this thread's looper; under
				// Robolectric that delay passes only as the main looper is idled.
				AdManager.getInstance().requestIncentiveVideo(HostActivity.this, 7, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AdManager.getInstance().showVideo(HostActivity.this, entity(4, 6), new Printer("video") {
							@Override
							public void onClick(int status) {
								super.onClick(status);
								// Only status 1 (close) sets the flag; a click (2) clears it
								// again.
								videoClosed = status == 1;
							}
						});
					}
				}, 5000);
			}
		});
	}

	/**
	 * Only type and postion are set; the other ViewEntity ints stay 0 and videoClick stays null.
	 */
	private static ViewEntity entity(int type, int postion) {
		ViewEntity entity = new ViewEntity();
		entity.setType(type);
		entity.setPostion(postion);
		return entity;
	}

	/**
	 * Prints every callback with its label. Subclasses call super first, so the line is printed
	 * before their own step runs.
	 */
	private static class Printer implements ViewClickListener {
		private final String ad;

		Printer(String ad) {
			this.ad = ad;
		}

		@Override
		public void onClick(int status) {
			System.out.println("[host] " + ad + " onClick " + status + (status == 1 ? " (closed)" : " (clicked)"));
		}

		@Override
		public void onFailed(int code) {
			System.out.println("[host] " + ad + " onFailed " + code);
		}

		@Override
		public void onSuccess(String bidId) {
			System.out.println("[host] " + ad + " onSuccess " + bidId);
		}
	}
}
