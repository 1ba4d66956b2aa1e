/*
 * Hosts a web ad inside a WebAdPopupWindow: a row with a close button and the title sits above a
 * WebView that loads the ad URL. The constructor stores the activity, data, entity and listener,
 * adds an empty content container and registers the window. It then makes this view the window's
 * content and installs a dismiss listener that sets the activity window's alpha back to 1.
 * Subclasses call setSize before showAd, which builds the content block. Clicking the close button
 * or the WebView dismisses the window and reports a log event chosen by the entity. The static
 * fields are shared by all instances and kept apart from VideoAdView's.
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

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class WebAdPopupView extends RelativeLayout implements View.OnClickListener{
	static int popupDepth;
	static int popupCount;
	/**
	 * Held softly, so the collector may clear the whole map, after which cacheView starts a new
	 * map holding only its own entry. AdFullScreenView.show reads this cache to refuse a second
	 * full-screen ad.
	 */
	public static SoftReference<Map<String, AdPopupWindow>> cachedViews = null;
	public static String lastCacheKey;
	/**
	 * Static, so each constructor overwrites it. showAd and onClick use the activity of the latest
	 * view.
	 */
	private static WeakReference<Activity> activityRef;
	
	/**
	 * Receives each window passed to a constructor. Entries leave only through removePopup.
	 */
	private static volatile ArrayList<PopupWindow> openPopups = new ArrayList<PopupWindow>();
	
	ProgressDialog loadingDialog;
	protected WindowManager windowManager;
	protected View headerView = null;
	protected View footerView = null;
	protected RelativeLayout contentLayout = null;
	protected boolean autoDismiss = true;
	Timer timer = new Timer();
	private WebAdPopupWindow popupWindow=null;
	protected boolean loaded = false;
	protected ViewData data;
	protected ViewEntity entity;
	public ViewClickListener clickListener;
	
	public int width, height, gravityX, gravityY;
	public boolean loading = false;
	
	private WebView webView;

	public WebAdPopupView(Context context) {
		super(context);
	}
	
	public WebAdPopupView(final Activity activity, WebAdPopupWindow popWindow, ViewData data,ViewEntity entity, ViewClickListener listener) {
		super(activity);
  	    activityRef = new WeakReference<Activity>(activity);
  	    this.popupWindow = popWindow;
  	    this.data = data;
  	    this.entity=entity;
  	    this.clickListener=listener;
		// Wrap-content and centred horizontally. The real size comes from the width by height
		// block that loadWebContent adds.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		contentLayout = new RelativeLayout(activity);
		contentLayout.bringToFront();
		this.addView(contentLayout, params);

  	    addPopup(popWindow);
  	    // The window is non-focusable and ignores outside touches by default. AdFullScreenView
  	    // re-enables both after this constructor.
  	    if (popWindow != null) {
  	        this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setFocusable(false);
  	        this.popupWindow.setAdView(this);
  	      // Must come after setAdView, which swaps any dismiss listener for an empty one. In the
  	      // other order this alpha reset would be lost.
  	      this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
			       lp.alpha = 1f; 
			       activity.getWindow().setAttributes(lp); 
			}
		});
  	        
  	    }
	}
	
	@Override
	public void onClick(View v) {
		// Logs only when the window was showing, so one dismissal logs once. Back-key dismissal in
		// AdFullScreenView does not pass through here and logs nothing.
		if ((popupWindow != null) && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Type 0 with position 2 logs eventCode1020411, and other type 0 cases log
			// eventCode1040411. Type 1 logs eventCode1051411 and type 2 logs eventCode1062411. Any
			// other type logs nothing. Each event carries the bid id.
			switch (entity.getType()) {
			case 0:		
				if(entity.getPostion()==2){
					AdManager.getInstance().reportLog(activityRef.get(),SdkConstants.eventCode1020411, 
					        data.getBidId());
				}else{
					AdManager.getInstance().reportLog(activityRef.get(),SdkConstants.eventCode1040411, 
					        data.getBidId());
				}
				break;
			case 1:
				AdManager.getInstance().reportLog(activityRef.get(),SdkConstants.eventCode1051411, 
				        data.getBidId());
				break;
			case 2:
				AdManager.getInstance().reportLog(activityRef.get(),SdkConstants.eventCode1062411, 
				        data.getBidId());
				break;
			default:
				break;
			}		
		}
	}

	protected void showAd(String url) {		
		// Only the Context-only constructor leaves this null. The rebuild then uses the static
		// activity reference.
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
			// A block of width by height pixels from setSize. Through AdFullScreenView on a 1080
			// by 1920 display it is 1080 by 1920. If setSize never ran it is 0 by 0.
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
			// Two spaces separate the title from the close button. A null title shows as "  null".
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
			// Pages that declare no charset are decoded as UTF-8.
			settings.setDefaultTextEncodingName("utf-8");
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// 普通网页在本 WebView 中打开, apk 链接交给系统处理
					if ((url.startsWith("http:") || url.startsWith("https:"))&&!url.endsWith(".apk")) {
						view.loadUrl(url);
					} else {
						if ((url.startsWith("http:") || url.startsWith("https:"))&& url.endsWith(".apk")) {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								// Hands the .apk link to whatever app handles ACTION_VIEW. If none
								// can, the exception is printed and the ad stays open.
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Returns true for every URL, so the WebView never navigates by itself. Only
					// the branches above act, and a URL with any other scheme is dropped.
					return true;
				}
			});
			baseLayout.addView(webView);
			
			contentLayout.setBackgroundColor(Color.WHITE);
			contentLayout.addView(baseLayout, params1);
			webView.setOnClickListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building reports 10100 through onFailed. It also removes the cache
			// entry for lastCacheKey, whichever view stored it.
			this.clickListener.onFailed(10100);
			WebAdPopupView.removeCachedView();
		}		
	}
	
	protected View createWebLayout(Context context,String url){
		// Builds a detached vertical layout: a text row over a blue-backed WebView that is already
		// loading url. It also overwrites the webView field. The caller must attach the result.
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
		settings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl(url);
		baseLayout.addView(text,lp);
		baseLayout.addView(webView);
		return baseLayout;
	}
	
	private int getStatusBarHeight() {
	    int result = 0;
	    try {
	    	 // Looks up the status bar height resource by reflection on the platform's internal
	    	 // dimen class. Any failure is printed and yields 0.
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
        // True only when the FLAG_FULLSCREEN bit is set. Other window flags do not change the
        // result.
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
	    // Dismisses windows registered by every instance, not only this one, and leaves them in
	    // the list.
	    for (PopupWindow popup : openPopups) {
	    	popup.dismiss();
	    }
	}

	public void setSize(Context context, int width, int height) {
	    // Only stored here. It takes effect when loadWebContent next runs, so it must be called
	    // before showAd.
	    this.width = width;
	    this.height = height;
	}
	
	protected static void cacheView(String cacheKey, AdPopupWindow popup) {
	    // Stored first so that removeCachedView targets this key. Putting an existing key replaces
	    // its window.
	    lastCacheKey = cacheKey;
	    if (cachedViews == null) {
	      Map<String, AdPopupWindow> newMap = new HashMap<String, AdPopupWindow>();
	      newMap.put(cacheKey, popup);
	      cachedViews = new SoftReference<Map<String, AdPopupWindow>>(newMap);
	    }
	    else if (cachedViews.get() != null) {
	      cachedViews.get().put(cacheKey, popup);
	    } 
	    else {
	      Map<String, AdPopupWindow> newMap = new HashMap<String, AdPopupWindow>();
	      newMap.put(cacheKey, popup);
	      cachedViews = new SoftReference<Map<String, AdPopupWindow>>(newMap);
	    } 
	}
	  
	protected static void removeCachedView() {
	    if ((cachedViews != null) && (cachedViews.get() != null)) {
	      Map<String, AdPopupWindow> destViews = cachedViews.get();
	      // Only the most recently cached key is removed. Other entries stay, and a repeated call
	      // is a no-op.
	      if (destViews.containsKey(lastCacheKey)) {
	        destViews.remove(lastCacheKey);
	      }
	    } 
	}
}
