/*
 * Shows a video ad view that fills the display inside a VideoPopupWindow, with the back key and
 * dismissal reported to the caller. show picks the window size by phone model and installs a
 * dismiss listener. That listener calls callback.onFinished and reports a log event with the bid
 * id. show then constructs the view and shows it unless the activity is finishing.
 * VideoPopupWindow.setAdView keeps any existing dismiss listener, so the one set in show survives
 * the parent constructor.
 */
package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bridetra.alone.ssp.data.VideoData;

public class VideoFullScreenView extends VideoAdView {
	/**
	 * Replaced on every call to show, even when the activity is finishing and nothing is shown.
	 */
	public static VideoFullScreenView instance = null;

	private void setFullSize(Context context) {
		setSize(context, context.getResources().getDisplayMetrics().widthPixels, 
				context.getResources().getDisplayMetrics().heightPixels);
		setGravity(Gravity.CENTER);
	}

	public VideoFullScreenView(final Activity activity,final VideoPopupWindow popupWindow, VideoData data, final BaseListener listener, String adKey){
		
	    super(activity, popupWindow, data, listener);
	    
	    // Must precede showAd so the web block gets the full display size rather than 0 by 0.
	    setFullSize(activity);

	    showAd(adKey);
		
		if (popupWindow != null) {
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			this.setFocusable(true);
		    this.setFocusableInTouchMode(true);
		    this.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	// Back dismisses the window, which also fires the dismiss listener set in
		        	// show, then reports status 1. Returning false leaves the key unconsumed.
		        	if (keyCode == KeyEvent.KEYCODE_BACK) {
		        		if ((popupWindow != null) && popupWindow.isShowing()) {
			        		popupWindow.dismiss();
			        		listener.onStatus(1);
		        		}
		        	}
		            return false;
		        }
		    });
		}
		
	}
	public static VideoPopupWindow show(final Activity activity, final VideoData data,
			final BaseListener listener, String adKey,final ActionCallback callback) {
				View fakeView = new View(activity);
				VideoPopupWindow popupWindow;
				if (DeviceInfo.getPhoneModel().endsWith("SM-G9350")) {
					popupWindow = new VideoPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				else {
					popupWindow  = new VideoPopupWindow();
				}
		 		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						callback.onFinished();
						AdManager.getInstance().reportLog(activity,SdkConstants.eventCode1064411, 
								data.getBidId());
					}
				});
		 		instance = new VideoFullScreenView(activity, popupWindow, data, listener,adKey);
				if (!activity.isFinishing()) {
					popupWindow.showAtLocation(fakeView, Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else {
					// A finishing activity never gets the window shown, so its dismiss listener
					// never runs and the caller gets null.
					popupWindow = null;
				}
				return popupWindow;
	}
}
