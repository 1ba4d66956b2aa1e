package com.bridetra.alone.ssp.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.util.ActionCallback;
import com.bridetra.alone.ssp.util.AdInfo;
import com.bridetra.alone.ssp.util.AdLayoutHelper;
import com.bridetra.alone.ssp.util.AdManager;
import com.bridetra.alone.ssp.util.BaseListener;
import com.bridetra.alone.ssp.util.CloseButton;
import com.bridetra.alone.ssp.util.DeviceInfo;
import com.bridetra.alone.ssp.util.DisplayUtils;
import com.bridetra.alone.ssp.util.DownloadConfirmListener;
import com.bridetra.alone.ssp.util.NetworkUtils;
import com.bridetra.alone.ssp.util.ReportTask;
import com.bridetra.alone.ssp.util.SdkConstants;
import com.bridetra.alone.ssp.util.ShowEvent;
import com.bridetra.alone.ssp.util.VideoCache;
import com.bridetra.alone.ssp.util.VideoContract;
import com.bridetra.alone.ssp.util.VideoFullScreenView;
import com.bridetra.alone.ssp.util.VideoLauncher;
import com.bridetra.alone.ssp.util.VideoPresenter;

import org.json.JSONArray;

/**
 * 激励视频播放页：播放缓存的视频，播完显示结束页(videoPageType 1 图片，2 html)，点击按 clickThrut 跳转
 */
public class PlayActivity extends Activity implements VideoContract.VideoView, View.OnClickListener,
		ActionCallback {
	public static final String EXTRA_VIDEO_DATA = "videoData";
	/**
	 * Static, so it must be set before this activity starts, and a later video replaces it.
	 * showVideo, onFinished and handleClick all call it.
	 */
	public static BaseListener videoClickListener;

	private VideoData videoData;
	private VideoContract.VideoCallback presenter;
	private View.OnClickListener endCardClickListener;
	private RelativeLayout layout;
	private VideoView videoView;
	private Bitmap endImage;
	private boolean finished = false;
	private final Handler reportHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a VideoData under EXTRA_VIDEO_DATA; every step below reads it.
		videoData = (VideoData) getIntent().getSerializableExtra(EXTRA_VIDEO_DATA);
		AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064301, videoData.getBidId());

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoView, videoParams);

		// Added after the video so it is drawn above it. showEndCard inserts at index 0, so this
		// button stays on top of the end card too.
		CloseButton close = new CloseButton(this);
		close.setId(AdLayoutHelper.buttonId);
		close.setBackgroundColor(0xB3FFFFFF);
		close.setOnClickListener(this);
		int size = DisplayUtils.dpToPx(this, AdLayoutHelper.iconSize);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(close, closeParams);
		setContentView(layout);

		// The activity is also the end-card listener; onClick tells the close button from the end
		// card by id.
		setClickListener(this);
		// The presenter field must be set before onVideoReady is called on it.
		onResult(new VideoPresenter(this));
		presenter.onVideoReady(getApplicationContext(), videoData, this);
	}

	@Override
	public void onResult(VideoContract.VideoCallback callback) {
		presenter = callback;
	}

	@Override
	public void setClickListener(View.OnClickListener onClickListener) {
		endCardClickListener = onClickListener;
	}

	@Override
	public void showImage(Bitmap downloadedImage, String imagePath) {
		// Kept for the image end card; endImage is null until this runs.
		endImage = downloadedImage;
	}

	@Override
	public void showVideo(VideoData data) {
		videoView.setVideoPath(VideoCache.getCachedFilePath(this, data.getFilepath()));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				AdManager.getInstance().reportLog(PlayActivity.this, SdkConstants.eventCode1064610, videoData.getBidId());
				reportTrack(videoData.getFinishPlayTrack());
				showEndCard();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AdManager.getInstance().reportLog(PlayActivity.this, SdkConstants.eventCode1064303, videoData.getBidId());
				// An error also shows the end card, but reports no finish track. Returning true
				// marks the error handled, so VideoView neither shows its error dialog nor calls
				// the completion listener.
				showEndCard();
				return true;
			}
		});
		videoView.start();
		// Start events and the start track are reported right after start() is called, not when
		// playback actually begins.
		AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064302, data.getBidId());
		AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064600, data.getBidId());
		reportTrack(data.getStartPlayTrack());
		videoClickListener.onText(data.getBidId());
	}

	private void reportTrack(String urls) {
		ShowEvent event = new ShowEvent();
		event.adId = videoData.getImpTrack();
		event.urls = toArray(urls);
		event.adType = videoData.getBidId();
		ReportTask.reportVideoShow(this, reportHandler, event);
	}

	/**
	 * Track fields are JSON array text. Null or unparsable text yields null instead of throwing.
	 */
	private static JSONArray toArray(String urls) {
		try {
			return new JSONArray(urls);
		} catch (Exception e) {
			return null;
		}
	}

	private void showEndCard() {
		// The video is hidden, not removed. The end card goes in at index 0, below the close
		// button.
		videoView.setVisibility(View.GONE);
		View endCard;
		// Only 2 shows htmlCode in a WebView; any other value, including 0, shows endImage.
		if (videoData.getVideoPageType() == 2) {
			WebView webView = new WebView(this);
			webView.loadDataWithBaseURL(null, videoData.getHtmlCode(), "text/html", "UTF-8", null);
			endCard = webView;
		} else {
			ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(new BitmapDrawable(getResources(), endImage));
			endCard = imageView;
		}
		endCard.setId(AdLayoutHelper.anchorId);
		endCard.setOnClickListener(endCardClickListener);
		layout.addView(endCard, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AdLayoutHelper.buttonId) {
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064502, videoData.getBidId());
			onFinished();
		} else {
			handleClick();
		}
	}

	/**
	 * 应用内页面关闭后，视频广告也结束
	 */
	@Override
	public void onFinished() {
		// Reached both from the close button and from the in-app page's ActionCallback. The flag
		// keeps onStatus(1) and finish() to a single run.
		if (!finished) {
			finished = true;
			videoClickListener.onStatus(1);
			finish();
		}
	}

	private void handleClick() {
		final String jumpAction = videoData.getJumpAction();
		// Values not listed here (e.g. 4) open nothing, but still get the click tracking and
		// onStatus(2) below.
		switch (videoData.getClickThrut()) {
		case 0:
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064400, videoData.getBidId());
			break;
		case 1:
			VideoFullScreenView.show(this, videoData, videoClickListener, jumpAction, this);
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064410, videoData.getBidId());
			break;
		case 2:
			// Wi-Fi downloads at once, another network asks first, and no network only shows a
			// toast. 1064420 is reported in all three cases.
			if (NetworkUtils.isWifiConnected(this)) {
				VideoLauncher.startDownload(this, jumpAction);
			} else if (NetworkUtils.isNetworkAvailable(this)) {
				VideoLauncher.showConfirmDialog(this, new DownloadConfirmListener() {
					@Override
					public void onConfirm(Activity activity, boolean post) {
						VideoLauncher.startDownload(activity, jumpAction);
					}

					@Override
					public void onCancel() {
					}
				}, "您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载", true);
			} else {
				Toast.makeText(this, "本地无可用网络，请检测网络连接", Toast.LENGTH_SHORT).show();
			}
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064420, videoData.getBidId());
			break;
		case 8:
			DeviceInfo.sendSms(jumpAction, videoData.getDes(), this);
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064430, videoData.getBidId());
			break;
		case 32:
			VideoLauncher.openBrowser(this, jumpAction);
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064440, videoData.getBidId());
			break;
		case 64:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(jumpAction), "video/*");
			startActivity(intent);
			AdManager.getInstance().reportLog(this, SdkConstants.eventCode1064450, videoData.getBidId());
			break;
		}
		// AdInfo's fields are reused here: title carries clkTrack and url carries bidId.
		AdInfo info = new AdInfo();
		info.title = videoData.getClkTrack();
		info.url = videoData.getBidId();
		info.list = toArray(videoData.getCurls());
		ReportTask.reportVideoClick(this, reportHandler, info);
		videoClickListener.onStatus(2);
	}
}
