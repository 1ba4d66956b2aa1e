/*
 * Connects image loading to a VideoView. onVideoReady requests a bitmap for the video's resource
 * URL with this presenter as listener, then shows the video, and onBitmapLoaded later hands the
 * image and its path to the view. The GIF, HTML and completion callbacks do nothing, and the click
 * listener passed to onVideoReady is not forwarded to the view.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bridetra.alone.ssp.data.VideoData;

import pl.droidsonroids.gif.GifDrawable;

/**
 *
 * 控制器
 *
 */
public class VideoPresenter implements ImageLoader.ImageLoadListener, VideoContract.VideoCallback{

	private VideoContract.VideoView videoView;

	public VideoPresenter(VideoContract.VideoView view) {
		videoView = view;
	}

	@Override
	public void onBitmapLoaded(Bitmap downloadedImage, String imagePath) {
		videoView.showImage(downloadedImage, imagePath);
	}

	@Override
	public void onGifLoaded(GifDrawable gifDrawable, String imagePath) {
	}

	@Override
	public void onHtmlLoaded(String imagePath, String error) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onVideoReady(Context appContext, VideoData videoData, View.OnClickListener onClickListener) {
		// 请求图片
		ImageLoader.getInstance().loadBitmap(videoData.getResUrl(), appContext, this, 0, SdkConstants.connectTimeout);
		// showVideo is called right after the image request is made, without waiting for it; the
		// image reaches the view only through onBitmapLoaded.
		videoView.showVideo(videoData);
	}

	@Override
	public void onVideoDataLoaded(VideoData videoData) {
		// Shows the data directly without loading an image.
		videoView.showVideo(videoData);
	}
}
