/*
 * Hosts a web-based video ad inside a VideoPopupWindow. The constructor records the activity, data
 * and listener, adds an empty content container, registers the window and makes this view its
 * content. A subclass then calls setSize and showAd. showAd builds a row holding a close button
 * and the title, above a WebView that loads the given URL. Clicks on the close button or the
 * WebView dismiss the window through onClick. The static fields are shared by every instance and
 * hold whatever the latest constructor or cacheView call stored. The popup list grows with each
 * window passed to a constructor, and cachedViews maps keys to windows through a soft reference.
 */
package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.data.VideoData;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class VideoAdView extends RelativeLayout implements View.OnClickListener {
	static int stackDepth;
	static int stackCount;
	/**
	 * Held softly, so under memory pressure the collector can drop the whole map. cacheView then
	 * starts a fresh map, and earlier entries are lost.
	 */
	public static SoftReference<Map<String, AdPopupWindow>> cachedViews = null;
	public static String lastCacheKey;
	/**
	 * Static, so it holds the activity of the most recently constructed view. showAd reads this
	 * reference, not a per-instance one.
	 */
	private static WeakReference<Activity> activityRef;
	
	/**
	 * Each window passed to the constructor is appended and stays until removePopup takes it out.
	 */
	private static volatile ArrayList<PopupWindow>  openPopups = new ArrayList<PopupWindow>();
	
	ProgressDialog loadingDialog;
	protected WindowManager windowManager;
	protected View headerView = null;
	protected View footerView = null;
	protected RelativeLayout contentLayout = null;
	protected boolean autoDismiss = true;
	Timer timer = new Timer();
	private VideoPopupWindow popupWindow=null;
	protected boolean loaded = false;
	protected VideoData data;
	public BaseListener clickListener;
	
	public int width, height, gravityX, gravityY;
	public boolean loading = false;
	
	private WebView webView;

	public VideoAdView(Context context) {
		super(context);
	}
	
	public VideoAdView(final Activity activity, VideoPopupWindow popWindow, VideoData data, BaseListener listener) {
		
		super(activity);
  	 
  	    activityRef = new WeakReference<Activity>(activity);
  	    this.popupWindow = popWindow;
  	    this.data = data;
  	    this.clickListener=listener;
		
  	    // Wrap-content and horizontally centred, so the visible size comes from the width by
  	    // height block that loadWebContent adds later.
  	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		contentLayout = new RelativeLayout(activity);
		contentLayout.bringToFront();
		this.addView(contentLayout, params);

  	    addPopup(popWindow);
  	    // The window starts non-focusable and ignores outside touches. Full-screen subclasses
  	    // switch both back on after this constructor returns.
  	    if (popWindow != null) {
  	        this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setFocusable(false);
  	        this.popupWindow.setAdView(this);
  	    }
	
	}
	
	@Override
	public void onClick(View v) {
		// Shared by the close button and the WebView. After the first dismissal, isShowing is
		// false, so repeat clicks do nothing.
		if ((popupWindow != null) && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	protected void showAd(String url) {		
		// Only the Context-only constructor leaves contentLayout null. This path then builds it
		// from the static activity reference.
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activityRef.get());
			this.addView(contentLayout);
		}
		loading = false;
		android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
																  LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			params1.setMargins(0, 0, 0, 0);
		}
		else {
			params1.setMargins(0, getStatusBarHeight(), 0, 0);
		}
		
		loadWebContent(activityRef.get(),url);
		
	}
	
	protected void loadWebContent(final Context context,String url){
		try {
			// The block takes its width and height from setSize. If setSize never ran, both are 0
			// and the block is zero-sized.
			LayoutParams params1 = new LayoutParams(width, height);
			LinearLayout titleLayout = new LinearLayout(context);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			//增加关闭按钮
			CloseButton button = new  CloseButton(context);
			button.setOnClickListener(this);
			int imageWidth = DisplayUtils.dpToPx(context, 25);
			int needWidth = DisplayUtils.dpToPx(context, 25);
			LayoutParams params2 = new LayoutParams(needWidth, imageWidth);
			params2.topMargin = DisplayUtils.dpToPx(context, 2); 
			params2.rightMargin = DisplayUtils.dpToPx(context, 2); 	
			titleLayout.addView(button,params2);
			
			TextView text =new TextView(context);
			// The two leading spaces separate the title from the close button. A null title shows
			// as "  null" through string concatenation.
			text.setText("  "+data.getTitle());
			text.setTextColor(Color.BLACK);
			titleLayout.addView(text);
		
			
			LinearLayout baseLayout = new LinearLayout(context);
			baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			baseLayout.setOrientation(LinearLayout.VERTICAL);
			baseLayout.addView(titleLayout);
			
			
			webView = new WebView(context);
			webView.setId(AdLayoutHelper.webViewId);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.loadUrl(url);
			

			
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// 普通网页在本 WebView 中打开, apk 链接交给系统处理
					if ((url.startsWith("http:") || url.startsWith("https:"))&&!url.endsWith(".apk")) {
						
						view.loadUrl(url);
					} else {
						// An http or https URL ending in .apk goes to the system as ACTION_VIEW. A
						// failure to start it is caught and printed, so the WebView keeps running.
						if ((url.startsWith("http:") || url.startsWith("https:"))&& url.endsWith(".apk")) {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Returns true for every URL, so the WebView never navigates on its own. A URL
					// with any scheme other than http or https is neither loaded nor handed off.
					return true;
				}
			});
			
			baseLayout.addView(webView);
	
			contentLayout.setBackgroundColor(Color.WHITE);
			contentLayout.addView(baseLayout, params1);
			webView.setOnClickListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the layout reports 10100 to the listener. It also drops
			// the cache entry under whichever key cacheView stored last.
			this.clickListener.onCode(10100);
			VideoAdView.removeCachedView();
		}
		
	}
	
	protected View createWebLayout(Context context,String url){
		// Builds a detached vertical layout: a text row over a blue-backed WebView that is already
		// loading url. It also replaces the webView field. The caller must attach the returned
		// view itself.
		LinearLayout baseLayout = new LinearLayout(context);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(context);
		text.setText("hello world");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		webView = new WebView(context);
		webView.setId(AdLayoutHelper.webViewId);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(Color.BLUE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
		baseLayout.addView(text,lp);
		baseLayout.addView(webView);
		
		return baseLayout;
	}
	
	private int getStatusBarHeight() {
	    int result = 0;
	    try {
	    	 // Reads the status_bar_height resource id by reflection on the platform's internal
	    	 // dimen class. Any failure in that or in the dimension lookup is printed, and the
	    	 // method returns 0.
	    	 Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
	         Object dimenInstance = dimenClass.newInstance();
	          
	         int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
	         result = getContext().getResources().getDimensionPixelSize(resourceId);
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }
	    return result;
	}
	
	public static boolean isFullScreen(Activity activity) {
        // True only when the FLAG_FULLSCREEN bit is set in the window attributes. Other flag bits
        // do not affect the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

	
	private void addPopup(PopupWindow popup) {
	    if (openPopups != null) {
	      openPopups.add(popup);
	    }
	}
	  
	  
	public void removePopup(PopupWindow popup) {
	    if (openPopups != null) {
	      openPopups.remove(popup);
	    }
	  }
	  
	  
	public void dismissAllPopups() {
	    // Dismisses every window registered by any instance, not just this view's own, and leaves
	    // them all in the list.
	    for (PopupWindow popup : openPopups) {
	    	popup.dismiss();
	    }
	}

	
	public void setSize(Context context, int width, int height) {
	    // Only records the size. It takes effect the next time loadWebContent builds the content
	    // block, so it must come before showAd.
	    this.width = width;
	    this.height = height;
	}

	
	protected static void cacheView(String cacheKey, AdPopupWindow popup) {
	    // The key is stored before any branch, so removeCachedView later targets this entry. A
	    // repeated key replaces the earlier window.
	    VideoAdView.lastCacheKey = cacheKey;
	    if (cachedViews == null) {
	      Map<String, AdPopupWindow> newMap = new HashMap<String, AdPopupWindow>();
	      newMap.put(cacheKey, popup);
	      cachedViews = new SoftReference<Map<String, AdPopupWindow>>(newMap);
	    }
	    else if (cachedViews.get() != null) {
	      cachedViews.get().put(cacheKey, popup);
	    } 
	    else {
	      // The collector cleared the old map, so start over with only this entry.
	      Map<String, AdPopupWindow> newMap = new HashMap<String, AdPopupWindow>();
	      newMap.put(cacheKey, popup);
	      cachedViews = new SoftReference<Map<String, AdPopupWindow>>(newMap);
	    } 
	 }

	
	protected static void removeCachedView() {
	    if ((cachedViews != null) && (cachedViews.get() != null)) {
	      Map<String, AdPopupWindow> destViews = cachedViews.get();
	      // Removes only the last cached key and leaves other keys in place. A second call finds
	      // nothing to remove while lastCacheKey is unchanged.
	      if (destViews.containsKey(VideoAdView.lastCacheKey)) {
	        destViews.remove(VideoAdView.lastCacheKey);
	      }
	    } 
	}
}
