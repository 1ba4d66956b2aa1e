/*
 * Shows a web ad that fills the display inside a popup window and lets the back key close it. The
 * static show method refuses with failure code 10009 while the window cached under
 * "AppFullScreenView" in the inherited cache is showing. Otherwise it builds the window,
 * constructs the view and shows it unless the activity is finishing. The parent constructor
 * attaches the view as the window's content. This constructor then sizes the view, loads the ad
 * URL and turns focus on so that key events reach it.
 */
package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.util.Map;

/**
 * Full-screen web ad shown in an WebAdPopupWindow.
 */
public class AdFullScreenView extends WebAdPopupView {
	
	/**
	 * Replaced by each call to show that gets past the busy check. show looks at the cache only
	 * once this is non-null.
	 */
	public static AdFullScreenView instance = null;
	
	private void setFullSize(Context context) {
		setSize(context, context.getResources().getDisplayMetrics().widthPixels, 
				         context.getResources().getDisplayMetrics().heightPixels);
		setGravity(Gravity.CENTER);
	}
	
	public AdFullScreenView(final Activity activity,final WebAdPopupWindow popupWindow,
			ViewEntity entity, ViewData data, final ViewClickListener listener,String adKey) {
	    
	    super(activity,popupWindow,data,entity,listener);
	    
	    // Must run before showAd, because the web content block is sized from width and height. On
	    // a 1080 by 1920 display the block becomes 1080 by 1920 pixels.
	    setFullSize(activity);
	    
		showAd(adKey);
		
		if (popupWindow != null) {
			// Runs after the parent constructor has made the window non-focusable. Without focus
			// here the back key would never reach the key listener below.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			this.setFocusable(true);
		    this.setFocusableInTouchMode(true);
		    this.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	if (keyCode == KeyEvent.KEYCODE_BACK) {
		        		if ((popupWindow != null) && popupWindow.isShowing()) {
			        		popupWindow.dismiss();
			        		listener.onClick(1);
		        		}
		        	}
		            // Returning false leaves the event unconsumed. The isShowing check stops the
		            // down and up events of one press from reporting twice.
		            return false;
		        }
		    });
		}
		
	}
	
	public static WebAdPopupWindow show(final Activity activity, ViewEntity entity, ViewData data,
			final ViewClickListener listener,String adKey) {
		View fakeView = new View(activity);
		entity.setState(2);
		WebAdPopupWindow popupWindow;
		// For the matched model the window is MATCH_PARENT on both axes. Otherwise the no-argument
		// constructor gives full width and content height.
		if (DeviceInfo.getPhoneModel().endsWith("SM-G9350")) {
			popupWindow = new WebAdPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		else {
			popupWindow = new WebAdPopupWindow();
		}
		
        if ((instance != null) && (cachedViews != null) && (cachedViews.get() != null)) {
	        Map<String, AdPopupWindow> cachedViewsMap = cachedViews.get();
			if (((cachedViewsMap.get("AppFullScreenView") != null)) && cachedViewsMap.get("AppFullScreenView").isShowing()) {
				listener.onFailed(10009);
				return null;
			}
		}
		
	    instance = new AdFullScreenView(activity, popupWindow, entity,data, listener, adKey);
	    if(data.getBtype()!=6) {
	    }
	    
		// A finishing activity gets no window shown, and the caller receives null, just as in the
		// busy case.
		if (!activity.isFinishing()) {
			popupWindow.showAtLocation(fakeView, Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else {
			popupWindow = null;
		}
		
		return popupWindow;
	}
	
}
