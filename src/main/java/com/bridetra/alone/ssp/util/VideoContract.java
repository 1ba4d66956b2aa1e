/*
 * Interfaces for a video ad's view and its logic. The view shows an image or a video, takes a
 * click listener and receives a VideoCallback through onResult. The callback is told when video
 * data is ready or loaded, and when work completes.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bridetra.alone.ssp.data.VideoData;

/**
 *
 * 接口
 *
 */
public interface VideoContract {
	// 视图
    interface VideoView extends ValueCallback<VideoCallback> {
    	void showImage(Bitmap downloadedImage, String imagePath);
    	void showVideo(VideoData videoData);
    	void setClickListener(View.OnClickListener onClickListener);
    }
    
    // 业务逻辑
    interface VideoCallback extends ActionListener {
    	void onVideoReady(Context context, VideoData videoData, View.OnClickListener onClickListener);
    	void onVideoDataLoaded(VideoData videoData);
    }

}
