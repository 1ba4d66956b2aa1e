/*
 * Shows one ad inside a RelativeLayout that is usually hosted by a popup window, and handles its
 * display, countdown, closing and clicks. The constructor sets up window dimming and back-key and
 * dismiss handling, and loadResource or bind starts loading. Web content goes through showEntity,
 * while images and GIFs arrive through ImageLoader callbacks and then pass to showMedia. By entity
 * state and data Btype, these hand off to showBitmap, showGif or showWebView, each of which adds
 * the media, a countdown or close button, calls onSuccess and reports the show. Clicks reach
 * onClick, which either closes the ad or runs handleClick to act on the jump action and report the
 * click. Static state (activityRef, popupWindows, and pendingViews keyed by currentViewKey) is
 * shared by every instance, and failures call onFailed and then removeCurrentView.
 */
package com.bridetra.alone.ssp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdView extends RelativeLayout implements OnClickListener,
		ImageLoader.ImageLoadListener, DownloadConfirmListener {

	/**
	 * Ad payload. It supplies Btype, the jump action, click-through mode, close mode, show time
	 * and the bid id sent with every report.
	 */
	protected ViewData data;
	/**
	 * Assigned in loadResource and bind. onClick, handleClick and the show methods read its state,
	 * type and position.
	 */
	protected ViewEntity entity;
	/**
	 * Holds the media view, countdown box, ad label and close button. It is created in the
	 * constructor and recreated by showEntity or showMedia if null.
	 */
	protected RelativeLayout contentLayout = null;
	private Activity activity;
	/**
	 * Static and replaced by every constructed AdView, so most methods act on the activity of the
	 * most recently built instance rather than the instance field.
	 */
	private static WeakReference<Activity> activityRef;

	/**
	 * One list shared by all instances. Each constructor adds its popup, removePopup takes one
	 * out, and dismissAllPopups dismisses every entry.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();
	protected View contentView = null;
	protected View spareView = null;

	protected boolean clickEnabled = true;
	private AdPopupWindow popup = null;

	//导航退出按钮ID
	private final int BTNID = AdLayoutHelper.buttonId;
	/**
	 * GIFIMGID and IMGID hold the same anchor id, so the IMGID click case and the ad-label rules
	 * in showCountdown apply to whichever of the GIF or image view is present.
	 */
	private final int GIFIMGID = AdLayoutHelper.anchorId;
	private final int IMGID = AdLayoutHelper.anchorId;
	private final int WEBVIEWID = AdLayoutHelper.webViewId;
	private final int FLOWING_TEXTID = AdLayoutHelper.flowingTextId;

	public int viewWidth;
	public int viewHeight;

	protected WindowManager windowManager;
	public ViewClickListener clickListener;

	/**
	 * Created by showCountdown and also written by SkipTimer, so a SkipTimer must not tick before
	 * showCountdown has run.
	 */
	private TextView countdownText = null;
	private boolean countdownRunning;
	protected boolean closed = false;
	/**
	 * Reset to false at the start of showEntity and showMedia, and set true only for a state-1
	 * entity with Btype 3. When true, the show methods add the title label.
	 */
	public boolean needsRefresh = false;
	/**
	 * Number of one-second ticks already shown by the countdown runnable.
	 */
	private int countdownSeconds = 0;
	private WebView webView;
	private ImageView imageView;
	private GifImageView gifView;

	/**
	 * Created lazily by putView; removeCurrentView deletes only the entry under currentViewKey.
	 */
	public static HashMap<String, AdPopupWindow> pendingViews;
	public static String currentViewKey;
	static int defaultSequence;
	static int sequenceId;


	public AdView(final Activity activity, final AdPopupWindow popupView,
			final ViewData data, final ViewEntity entity,
			final ViewClickListener listener) {
		super(activity);

		this.activity = activity;
		// Every new instance overwrites this shared reference, so earlier instances then report
		// against this activity.
		AdView.activityRef = new WeakReference<Activity>(activity);
		this.popup = popupView;
		this.data = data;
		clickListener = listener;
		//不加maxwidth,因为该view的宽高只决定于里面要显示的图片或者文字
		LayoutParams mainParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainParams.addRule(CENTER_HORIZONTAL);

		contentLayout = new RelativeLayout(activity);
		/**bringToFront()调用该方法的view在同级其他view之上渲染*/
		contentLayout.bringToFront();
		this.addView(contentLayout, mainParams);

		// Runs before the null check, so a null popup is added to the shared list as well.
		addPopup(popupView);
		if (popupView != null) {
			// State 1 dims the host window to half opacity and makes the popup focusable and
			// outside-touchable, so it can receive the back key.
			if (entity.getState() == 1) {
				WindowManager.LayoutParams params = activityRef.get().getWindow()
						.getAttributes();
				params.alpha = 0.5f;
				activityRef.get().getWindow().setAttributes(params);
				popup.setFocusable(true);
				popup.setOutsideTouchable(true);
				// Without focus in touch mode, the key listener below would never receive the back
				// key.
				setFocusable(true);
				setFocusableInTouchMode(true);
				/**
				 * 给AdView设置键盘事件监听，在按下返回键的时候dismiss Pop
				 */
				setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (popupView != null
									&& popupView.isShowing()) {
								popupView.dismiss();
								// Uses the same close code 1 as the close button path in onClick.
								listener.onClick(1);
							}
						}
						// Returning false lets the back key continue to other handlers after the
						// popup is dismissed.
						return false;
					}
				});

			} else {
				// In other states the popup takes no focus, so keys and outside touches stay with
				// the activity.
				popup.setOutsideTouchable(false);
				popup.setFocusable(false);
			}
			popup.setBannerContent(this);

			// Opacity is restored to 1.0 on every dismiss, whatever the state, so the dimming from
			// state 1 never outlives the popup.
			this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = activity.getWindow()
							.getAttributes();
					params.alpha = 1.0f;
					activity.getWindow().setAttributes(params);

				}
			});

		}
	}

	/**
	 * Routes by view id. BTNID is the skip or close path, and IMGID (shared with the GIF view) and
	 * FLOWING_TEXTID go to handleClick. Any other id, including the WebView id, is ignored here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case BTNID:
			//导航退出按钮上报
			switch (entity.getState()) {
			case 0:
				if (entity.getPostion() == 2) {
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1020502,
							data.getBidId());
				} else {
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1040502,
							data.getBidId());
				}
				break;
			case 1:
				AdManager.getInstance().reportLog(activityRef.get(),
						SdkConstants.eventCode1051502,
						data.getBidId());
				break;
			case 2:
				AdManager.getInstance().reportLog(activityRef.get(),
						SdkConstants.eventCode1062503,
						data.getBidId());
				break;
			}
			//上报结束 --->>>
			clickListener.onClick(1);
			// Uses an exact class comparison, so only a BannerPopup itself, not a subclass, clears
			// the banner flag and cancels the refresh task.
			if(this.getClass().equals(BannerPopup.class)){
				AdManager.bannerShowing = false;
				if(AdManager.getInstance().refreshTask != null){
					AdManager.getInstance().refreshTask.cancel();
					AdManager.getInstance().refreshTask = null;
				}
			}
			VideoLauncher.dismissPopup(popup);
			break;
			/*** 退出按钮点击end*/

		case IMGID:
		case FLOWING_TEXTID:
			handleClick();
			break;
		}
	}

	/**
	 * Performs the click action only for a non-empty jump action. The click report and onClick(2)
	 * still run when the action is null or empty. The checks are safe in this order because
	 * "".equals(null) is false.
	 */
	private void handleClick() {
		if (!"".equals(data.getJumpAction()) && data.getJumpAction() != null) {

			// Mode 0 only reports, with no navigation. This branch picks its event by entity
			// state, while the branches below pick by entity type.
			if (data.getClickThrut() == 0) {
				switch (entity.getState()) {
				case 0:
					if (entity.getPostion() == 2) {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1020400,
								data.getBidId());
					} else {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1040400,
								data.getBidId());
					}
					break;
				case 1:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1051400,
							data.getBidId());
					break;
				case 2:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1062400,
							data.getBidId());
					break;
				}
			} else if (data.getClickThrut() == 1) {
				//本应用内跳转
				AdFullScreenView.show(activityRef.get(), entity, data, clickListener,
						data.getJumpAction());
				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1020410,
								data.getBidId());
					} else {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1040410,
								data.getBidId());
					}
					break;
				case 1:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1051410,
							data.getBidId());
					break;
				case 2:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1062410,
							data.getBidId());
					break;
				}
			} else if (data.getClickThrut() == 2) {
				//应用下载
				if (NetworkUtils.isNetworkAvailable(activity)) {
					if (NetworkUtils.isWifiConnected(activity)) {
						VideoLauncher.startDownload(activityRef.get(), data.getJumpAction());
					}else{
						VideoLauncher.showConfirmDialog(activity,new DownloadConfirmListener(){

							@Override
							public void onConfirm(Activity activity, final boolean post) {
								VideoLauncher.startDownload(activityRef.get(), data.getJumpAction());
							}

							@Override
							public void onCancel() {
							}

						},"您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载",true);
					}
				} else {
					Toast.makeText(activity, "本地无可用网络，请检测网络连接",
							Toast.LENGTH_SHORT).show();

				}
				switch (entity.getType()) {
					case 0:
						if (entity.getPostion() == 2) {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1020420,
									data.getBidId());
						} else {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1040420,
									data.getBidId());
						}
						break;
					case 1:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1051420,
								data.getBidId());
						break;
					case 2:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1062420,
								data.getBidId());
						break;
				}
			} else if (data.getClickThrut() == 32) {
				//调用系统应用打开外部网页
				VideoLauncher.openBrowser(activityRef.get(), data.getJumpAction());
				switch (entity.getType()) {
					case 0:
						if (entity.getPostion() == 2) {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1020440,
									data.getBidId());
						} else {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1040440,
									data.getBidId());
						}
						break;
					case 1:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1051440,
								data.getBidId());
						break;
					case 2:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1062440,
								data.getBidId());
						break;
				}
			} else if (data.getClickThrut() == 8) {
				//短信
				DeviceInfo.sendSms(data.getJumpAction(), data.getDes(),
						activityRef.get());
				switch (entity.getType()) {
					case 0:
						if (entity.getPostion() == 2) {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1020430,
									data.getBidId());
						} else {
							AdManager.getInstance().reportLog(activityRef.get(),
									SdkConstants.eventCode1040430,
									data.getBidId());
						}
						break;
					case 1:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1051430,
								data.getBidId());
						break;
					case 2:
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1062430,
								data.getBidId());
						break;
				}
			} else if(data.getClickThrut() == 64){
				String url = data.getJumpAction();
		        if (url != null) {
		                // 视频跳转需要动态跳转
		                Intent intent = new Intent();
		                intent.setAction(Intent.ACTION_VIEW);
		                intent.setDataAndType(Uri.parse(url), "video/*");
		                activityRef.get().startActivity(intent);
		            }
				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1020450,
								data.getBidId());
					} else {
						AdManager.getInstance().reportLog(activityRef.get(),
								SdkConstants.eventCode1040450,
								data.getBidId());
					}
					break;
				case 1:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1051450,
							data.getBidId());
					break;
				case 2:
					AdManager.getInstance().reportLog(activityRef.get(),
							SdkConstants.eventCode1062450,
							data.getBidId());
					break;
				}
		     }
		}
		// The title field gets the click-track value, url gets the bid id, and list gets the click
		// URLs.
		AdInfo info = new AdInfo();
		info.title = data.getClkTrack();
		info.url = data.getBidId();
		info.list = data.getCurls();
		 AdEventReporter.getInstance().reportClick(activityRef.get(), info);

		// Close code 2 marks a click and fires after every click, whatever the mode.
		clickListener.onClick(2);
		// 点击后关闭弹窗
		if (entity.getType() == 1
				|| entity.getType() == 2) {
			VideoLauncher.dismissPopup(popup);
		}
	}

	/**
	 * 对于应用的下载，下载管理和下载监听 
	 * @param activity 
	 * @param listener 
	 * @return AdInfo2
	 *
	 */
	private AdInfo2 prepareDownload(Activity activity, final ViewData data,
			final DownloadConfirmListener listener) {
		// A non-empty APK JSON is parsed and returned without starting anything. Otherwise, Wi-Fi
		// starts DownloadServices directly, another network shows a confirm dialog, and no network
		// shows a dialog with the no-network text. All of those paths return null.
		JSONObject apk = data.getApk();
		if (apk != null && PackageUtils.isNotEmptyString(apk.toString())) {
			return ResponseParser.fromJson(apk);
		} else {
			if (NetworkUtils.isWifiConnected(activity)) {
				// wifi环境
				Intent i = new Intent(activity, DownloadServices.class);
				i.putExtra("url", data.getJumpAction());
				activity.startService(i);
			} else {
				if (NetworkUtils.isNetworkAvailable(activity)) {
					// 网络环境,继续
					VideoLauncher.showConfirmDialog(activity, listener, "您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载", true);
				} else {
					// 无网络环境
					VideoLauncher.showConfirmDialog(activity, listener, "本地无可用网络，请检测网络连接", false);
				}
			}
		}
		return null;
	}

	/**
	 * Starts the download only when post is true, and adds the flow flag. The direct Wi-Fi start
	 * in prepareDownload leaves that flag out.
	 */
	@Override
	public void onConfirm(Activity activity, final boolean post) {
		// 确定下载操作
		if (post) {
			Intent i = new Intent(activity, DownloadServices.class);
			i.putExtra("url", data.getJumpAction());
			i.putExtra("flow", true);
			activity.startService(i);
		}

	}

	@Override
	public void onCancel() {

	}

	/**
	 * 显示倒计时，closeState 为 2 时同时显示跳过按钮
	 *@param second 
	 *@param closeState 
	 */
	public void showCountdown(final int second, int closeState) {
		// Builds a 75x35 dp box aligned to the right. With closeState 2 it also holds a skip text
		// carrying BTNID, so tapping it takes the close path in onClick, and the countdown sits to
		// its left; otherwise the countdown is right-aligned.
		try {
			RelativeLayout l = new RelativeLayout(getContext());
			int w = DisplayUtils.dpToPx(activityRef.get(), 75);
			int h = DisplayUtils.dpToPx(activityRef.get(), 35);
			LayoutParams lp = new LayoutParams(w, h);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			int padding = DisplayUtils.dpToPx(getContext(), 3);
			/**
			 * 广告标签显示在右上角下方—— 这里是关闭、跳过的代码实现
			 */

			if (closeState == 2) {
				TextView skipBtn = new TextView(activityRef.get());
				skipBtn.setText("跳过");
				skipBtn.setTextSize(16);
				skipBtn.setId(BTNID);
				skipBtn.setTextColor(Color.WHITE);
				skipBtn.setBackgroundColor(0x40000000);
				skipBtn.setOnClickListener(this);
				skipBtn.setGravity(Gravity.CENTER);
				LayoutParams btnParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				btnParams.setMargins(padding, padding, padding, padding);
				btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				//设置控制逻辑，其宽高
				btnParams.width = DisplayUtils.dpToPx(activityRef.get(), 45);
				btnParams.height = DisplayUtils.dpToPx(activityRef.get(), 25);
				l.addView(skipBtn, btnParams);
			}

			LayoutParams labelTextParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			countdownText = new TextView(getContext());
			countdownText.setTextSize(14);
			countdownText.setTextColor(Color.WHITE);
			countdownText.setGravity(Gravity.CENTER);
			labelTextParams.setMargins(padding, padding, padding, padding);
			if (closeState == 2) {
				labelTextParams.addRule(RelativeLayout.LEFT_OF, BTNID);
			} else {
				labelTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			l.addView(countdownText, labelTextParams);

			// The ad label aligns to the IMGID view, so callers add the media view before calling
			// this method.
			TextView adFlag = new TextView(getContext());
			LayoutParams lpTextViewFlag = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpTextViewFlag.addRule(RelativeLayout.ALIGN_BOTTOM, IMGID);
			lpTextViewFlag.addRule(RelativeLayout.ALIGN_RIGHT, IMGID);
			adFlag.setText("广告");
			adFlag.setTextColor(Color.BLACK);
			adFlag.setTextSize(10);
			contentLayout.addView(adFlag, lpTextViewFlag);

			contentLayout.addView(l, lp);
			// Restarts the tick count, so a repeated call counts from zero again.
			countdownSeconds = 0;
			countdownText.setText(second + "");

			// The Handler uses the calling thread's looper, and each run re-posts itself after
			// 1000 ms.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stops silently once the popup is dismissed, for example by skip. With a null
					// popup the countdown runs to the end.
					if (popup != null && !popup.isShowing()) {
						// 已跳过或关闭：停止倒计时
						return;
					}
					// For second = 5, the runs show 5, 4, 3, 2, 1, 0 while the count goes from 0
					// to 6. The seventh run takes the else branch, so the ad stays for about six
					// seconds.
					if (second >= countdownSeconds) {
						countdownText.setText(second - countdownSeconds + "");
						countdownSeconds++;
						handler.postDelayed(this, 1000);
					} else {
						// This branch does not re-post, so the chain of runs ends here after the
						// close is reported.
						if (popup != null && popup.isShowing()) {
							try {
								popup.dismiss();
								AdManager.getInstance().reportLog(
										activityRef.get(),
										SdkConstants.eventCode1062501,
										data.getBidId());
							} catch (Exception e) {
								e.printStackTrace();
								// The error is logged only when SDK logging is on; the stack trace
								// is printed regardless.
								if (SdkConstants.logEnabled) {
									Log.e(SdkConstants.logTag, "window is Exception");
								}
							}
						}
						// Fires whether the popup was dismissed here or was null from the start.
						clickListener
								.onClick(1);
					}

					if ((second - countdownSeconds) < -1) {
						handler.removeCallbacks(this);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Countdown driven by CountDownTimer. Each tick shows the remaining whole seconds in red; for
	 * example, 4300 ms left shows 4 with padding. When it finishes, it dismisses the popup or,
	 * with no popup, removes the given view through windowManager.
	 */
	class SkipTimer extends CountDownTimer {
		View view;

		public SkipTimer(long millisInFuture, long countDownInterval, View view) {
			super(millisInFuture, countDownInterval);
			this.view = view;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {
			// Set true on each tick and false on finish.
			countdownRunning = true;
			countdownText.setTextSize(16);
			countdownText.setTextColor(0xFFCC0000);
			countdownText.setText("    " + millisUntilFinished / 1000 + "    ");

		}

		@Override
		public void onFinish() {
			countdownRunning = false;
			if (popup != null) {
				popup.dismiss();
			} else {
				if (windowManager != null) {
					// Only runs when there is no popup and setWindowManager was called.
					windowManager.removeView(view);
				}
			}
		}

	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (bitmap == null) {
			clickListener.onFailed(10008);
			removeCurrentView();
			onClick(new View(activityRef.get()));
		} else {
			showMedia(bitmap, null, entity, "");
		}
	}


	@Override
	public void onGifLoaded(GifDrawable gd, String url) {
		// Same as onBitmapLoaded, but a GIF is passed in the drawable slot of showMedia.
		if (gd == null) {
			clickListener.onFailed(10008);
			removeCurrentView();
			onClick(new View(activityRef.get()));
		} else {
			showMedia(null, gd, entity, "");
		}

	}

	@Override
	public void onHtmlLoaded(String url, String htmlCodeUrl) {
		// Treats a null or empty HTML value as a load failure, using the same 10008 path as the
		// image callbacks.
		if (PackageUtils.isNotEmptyString(htmlCodeUrl)) {
			showMedia(null, null, entity, htmlCodeUrl);
		} else {
			clickListener.onFailed(10008);
			removeCurrentView();
			onClick(new View(activityRef.get()));
		}
	}
	/**
	 * load the resource of current View
	 * from the ServerURL
	 *@param urlAddress
	 *@param entity
	 *@param type 
	 *@return boolean 
	 *
	 */
	protected boolean loadResource(String urlAddress, ViewEntity entity, int type) {
		// This path stores the entity before any display code reads it.
		this.entity = entity;
		// The load time limit is SdkConstants.connectTimeout, or retryInterval for state 2, and is
		// passed to ImageLoader.
		int duration = SdkConstants.connectTimeout;
		if (entity.getState() == 2) {
			duration = SdkConstants.retryInterval;
		}
		// Types 4 and 5 are web content and are shown synchronously. Type 6 goes to showMedia with
		// no media. Types 1, 2 and 3 load asynchronously and finish in the callbacks above. Any
		// other type fails with 10006. The method always returns false.
		if (type == 4 || type == 5) {
			removeCurrentView();
			showEntity(entity, urlAddress);
		} else if (type == 6) {
			this.removeCurrentView();
			this.showMedia(null, null, entity, "");
		}
		// 动图加载
		else if (type == 2) {
			ImageLoader.getInstance().loadGif(urlAddress, activityRef.get(), this,
					 0, duration);
		}
		// 图片加载
		else if (type == 1) {
			ImageLoader.getInstance().loadBitmap(urlAddress, activityRef.get(), this,
					0, duration);
		} else if (type == 3) {
			ImageLoader.getInstance().loadBitmap(urlAddress, activityRef.get(), this,
					0, duration);
		} else {
			clickListener.onFailed(10006);
			removeCurrentView();
		}
		return false;
	}

	/**
	 * Unlike showMedia, this does not clear contentLayout first.
	 */
	protected void showEntity(ViewEntity entity, String urlAddress) {
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activityRef.get());
			this.addView(contentLayout);
		}
		needsRefresh = false;
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Outside full-screen, the top margin equals the status bar height so the content starts
		// below it.
		if (isFullscreen(activityRef.get())) {
			lp.setMargins(0, 0, 0, 0);
		} else {
			lp.setMargins(0, getStatusBarHeight(), 0, 0);
		}

		// State 1 is centred in both directions; every other state is centred horizontally only.
		if (entity.getState() == 1) {
			lp.addRule(CENTER_IN_PARENT);
			contentLayout.setLayoutParams(lp);
		} else {
			lp.addRule(CENTER_HORIZONTAL);
			contentLayout.setLayoutParams(lp);
		}
		// States 0, 1 and 2 behave the same: Btype 4 or 5 shows the WebView, and anything else
		// fails with 10006. For any other state nothing is shown and no failure is reported.
		if (entity.getState() == 2) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebView(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}
		}
		if (entity.getState() == 0) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebView(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}
		}
		if (entity.getState() == 1) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebView(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}
		}

	}

	/**
	 * get the data of the ViewData about the
	 * content of a HTML page or a specified URL; load the data into the WebView and
	 * add the WebView into the contentView;
	 *@param context
	 *@param entity
	 *@param data 
	 */
	protected void showWebView(final Context context, final ViewEntity entity,
			final ViewData data) {
		try {

			LayoutParams lp;
			// Every state gets the size from setSize; if setSize was never called the size is 0x0.
			if (entity.getState() == 2) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 0) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else {
				lp = new LayoutParams(viewWidth, viewHeight);
			}
			// The WebView is created once and reused on later calls, with JavaScript and DOM
			// storage on.
			if (webView == null) {
				webView = new WebView(context);
				webView.setId(WEBVIEWID);

				WebSettings mWebSettings = webView.getSettings();
				mWebSettings.setJavaScriptEnabled(true);
				mWebSettings.setDomStorageEnabled(true);
				mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				mWebSettings.setDefaultTextEncodingName("utf-8");
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
	
			}


			// Btype 5 renders inline HTML with a null base URL, and Btype 4 loads the resource
			// URL.
			if (data.getBtype() == 5) {
				webView.loadDataWithBaseURL(null, data.getHtmlCode(), "text/html", "UTF-8",
						null);
			} else if (data.getBtype() == 4) {
				// 使用WebView加载显示url
				webView.loadUrl(data.getResUrl());
			}

			contentLayout.addView(webView, lp);
			// This routes to onClick, where the WebView id has no case, so clicks arrive through
			// the touch listener below instead.
			webView.setOnClickListener(this);
			// 按下webview时进行跳转
			webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// handleClick runs on every ACTION_DOWN. Returning false lets the WebView
					// still handle the gesture, so one tap can trigger the click action and a page
					// link at the same time.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handleClick();
						break;
					}
					return false;
				}
			});
			// State 2 gets the countdown, with skip if close is 2. Other states get a close button
			// unless close is 1, and it is posted to the main looper so it is added after this
			// method returns.
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else if (data.getClose() != 1) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						CloseButton btn = new CloseButton(context);
						AdLayoutHelper.setupIconButtonAlt(context, btn,
								AdView.this, contentLayout, entity.getState() == 1);
					}
				});
			}
			if (needsRefresh) {
				// 广告标签显示在右上角下方
				AdLayoutHelper.addLabelText(context, data.getTitle(),
						contentLayout);
			}
			VideoLauncher.showContent(contentLayout);
			// adId is filled from the impression track, urls from the win-notice URLs and adType
			// from the bid id. onSuccess is called before the show is reported.
			ShowEvent event = new ShowEvent();
			event.adId = data.getImpTrack();
			event.urls = data.getNurls();
			event.adType = data.getBidId();
			clickListener
					.onSuccess(data.getBidId());
			AdEventReporter.getInstance().reportShow(context, event);
		} catch (Exception e) {
			// Any exception while building the view reports 10100 and drops the pending entry.
			e.printStackTrace();
			clickListener.onFailed(10100);
			removeCurrentView();
		}
	}

	protected void showMedia(Bitmap bitmap, GifDrawable gd,
			ViewEntity entity, String htmlCodeUrl) {
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activityRef.get());
			this.addView(contentLayout);
		}
		// Clears earlier content so a reload does not stack views.
		contentLayout.removeAllViews();

		needsRefresh = false;
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (isFullscreen(activityRef.get())) {
			lp.setMargins(0, 0, 0, 0);
		} else {
			lp.setMargins(0, getStatusBarHeight(), 0, 0);
		}


		if (entity.getState() == 1) {
			lp.addRule(CENTER_IN_PARENT);
			contentLayout.setLayoutParams(lp);
		} else {
			lp.addRule(CENTER_HORIZONTAL);
			contentLayout.setLayoutParams(lp);
		}

		// State 0 with Btype 3 goes through ContentRenderer using buildRenderConfig and reports
		// the show here; the other Btypes report inside showBitmap or showGif. Btype 6 falls to
		// the failure branch in this state.
		if (entity.getState() == 0) {
			if (data.getBtype() == 3) {
				RenderConfig rc = buildRenderConfig(bitmap);
				ContentRenderer.render(activityRef.get(), rc);
				VideoLauncher.showContent(contentLayout);
				ShowEvent event = new ShowEvent();
				event.adId = data.getImpTrack();
				event.urls = data.getNurls();
				event.adType = data.getBidId();
				clickListener
						.onSuccess(data.getBidId());
				AdEventReporter.getInstance().reportShow(activityRef.get(), event);
			} else if (data.getBtype() == 1) {
				// 图片类型的显示图片
				showBitmap(activityRef.get(), bitmap, entity, data);

			} else if (data.getBtype() == 2) {
				// gif类型显示
				showGif(activityRef.get(), gd, entity, data);

			} else if (data.getBtype() == 4) {
				showBitmap(activityRef.get(), bitmap, entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}

			return;
		}
		// In state 1, Btype 3 is shown as an image with the title label. Btype 6 returns without
		// calling onSuccess or onFailed.
		if (entity.getState() == 1) {
			if (data.getBtype() == 3) {
				needsRefresh = true;
				showBitmap(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 1) {
				// 图片类型的显示图片
				showBitmap(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 2) {
				// gif类型显示
				showGif(activityRef.get(), gd, entity, data);
			} else if (data.getBtype() == 6) {
				// 此类型不在这里处理
			} else if (data.getBtype() == 4) {
				showBitmap(activityRef.get(), bitmap, entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}
			return;
		}

		// In state 2, Btype 6 returns without any callback, Btype 3 or 1 shows an image and Btype
		// 2 a GIF. Btype 4 fails here, unlike in states 0 and 1.
		if (entity.getState() == 2) {
			if (data.getBtype() == 6) {
				return;
			} else if (data.getBtype() == 3
					|| data.getBtype() == 1) {
				// 图片类型的显示图片
				showBitmap(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 2) {
				// gif类型显示
				showGif(activityRef.get(), gd, entity, data);
			} else {
				clickListener.onFailed(10006);
				removeCurrentView();
			}
		} else {
			clickListener
					.onFailed(10007);
			removeCurrentView();
		}
	}

	/**
	 * 获取通知栏的高度
	 * @return 获取的高度
	 */
	private int getStatusBarHeight() {
		// Reads the platform's internal status_bar_height dimension id by reflection and converts
		// it to pixels. Any failure leaves the height at 0, so the top margin is then 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	/**
	 * Description:判断当前窗口是否为全屏，如果为全屏：平移不用考虑通知栏时间高度，否则需要
	 */
	public static boolean isFullscreen(Activity activity) {
		
		// True only when FLAG_FULLSCREEN is set in the window's attributes.
		if (((activity.getWindow().getAttributes().flags) & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			//Activity中能获取到控件最大也就是不包含通知栏，全屏模式下position计算时直接用即可无须再次计算
			return true;
		}
		return false;
	}
	private void showGif(final Context context, final GifDrawable gd,
			final ViewEntity entity, final ViewData data) {
		try {
			// With a null GIF this throws, and the catch below reports 10100.
			gd.getIntrinsicWidth();
			// The scaled height is used only for state 1 and for unknown states; states 0 and 2
			// use viewHeight as set.
			int mHeight = DisplayUtils.scaledHeight(gd, viewWidth, viewHeight);

			LayoutParams lp;

			if (entity.getState() == 2) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				lp = new LayoutParams(viewWidth, mHeight);
			} else if (entity.getState() == 0) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else {
				lp = new LayoutParams(viewWidth, mHeight);
			}
			// The horizontal-centre rule goes only onto the params of the call that creates the
			// view; a reused view just gets the new drawable.
			if (gifView == null) {
				gifView = new GifImageView(context);
				gifView.setId(GIFIMGID);
					gifView.setBackgroundDrawable(gd);
					gifView.setOnClickListener(AdView.this);
					gifView.setScaleType(ImageView.ScaleType.MATRIX);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			} else {
				gifView.setBackgroundDrawable(gd);
			}

			contentLayout.addView(gifView, lp);
			gifView.setOnClickListener(AdView.this);

			// The countdown or close-button choice follows the same rules as in showWebView.
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else if (data.getClose() != 1) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						CloseButton btn = new CloseButton(context);
						AdLayoutHelper.setupIconButton(context, btn, AdView.this,
								contentLayout, entity.getState() == 1);
					}
				});
			}
			if (needsRefresh) {
				// 广告标签显示在右上角下方
				AdLayoutHelper.addLabelText(context, data.getTitle(),
						contentLayout);
			}
			VideoLauncher.showContent(contentLayout);
			ShowEvent event = new ShowEvent();
			event.adId = data.getImpTrack();
			event.urls = data.getNurls();
			event.adType = data.getBidId();
			clickListener.onSuccess(data.getBidId());
			 AdEventReporter.getInstance().reportShow(context, event);
		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			removeCurrentView();
		}
	}

	// 加载BitMap时候的处理，根据bitmap计算得到的高度来处理图片大小
	protected void showBitmap(final Context context, Bitmap bitmap,
			final ViewEntity entity, final ViewData data) {
		try {
			// The scaled height applies only to state 1 and to unknown states.
			int mHeight = DisplayUtils.scaledHeight(bitmap, viewWidth, viewHeight);

			LayoutParams lp;
			if (entity.getState() == 2) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				lp = new LayoutParams(viewWidth, mHeight);
			} else if (entity.getState() == 0) {
				lp = new LayoutParams(viewWidth, viewHeight);
			} else {
				
				lp = new LayoutParams(viewWidth, mHeight);
			}
			// This margin is applied to the image inside contentLayout, which already carries its
			// own status-bar margin.
			if (isFullscreen(activityRef.get())) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(0, getStatusBarHeight(), 0, 0);
			}
			// Both branches set the same id, drawable, click listener and centre rule; the else
			// branch reapplies them to the reused view.
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setId(IMGID);
				BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(bmpDraw);
				imageView.setOnClickListener(AdView.this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			} else {
				imageView.setId(IMGID);
				BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(bmpDraw);
				imageView.setOnClickListener(AdView.this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			contentLayout.addView(imageView, lp);
			imageView.setOnClickListener(AdView.this);

			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else if (data.getClose() != 1) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						CloseButton btn = new CloseButton(context);
						AdLayoutHelper.setupIconButton(context, btn, AdView.this,
								contentLayout, entity.getState() == 1);
					}
				});
			}
			if (needsRefresh) {
				// 广告标签显示在右上角下方
				AdLayoutHelper.addLabelText(context, data.getTitle(),
						contentLayout);
			}
			VideoLauncher.showContent(contentLayout);
			ShowEvent event = new ShowEvent();
			event.adId = data.getImpTrack();
			event.urls = data.getNurls();
			event.adType = data.getBidId();
			clickListener.onSuccess(data.getBidId());
			 AdEventReporter.getInstance().reportShow(context, event);
		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			removeCurrentView();
		}
	}

	private void addPopup(PopupWindow p) {
		// The null check only guards the list reference; the popup itself may be null.
		if (popupWindows != null) {
			popupWindows.add(p);
		}
	}

	public void removePopup(PopupWindow p) {
		if (popupWindows != null) {
			popupWindows.remove(p);
		}
	}

	public void dismissAllPopups() {
		// Entries are not removed here, so dismissed windows stay in the shared list.
		for (PopupWindow p : popupWindows) {
			p.dismiss();
		}
	}

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Must run before any show method, because these sizes build every media LayoutParams. The
	 * context argument is not used.
	 */
	public void setSize(Context context,int width,int height){
		viewWidth = width;
		viewHeight = height;
		}

	/**
	 * Used only by SkipTimer when there is no popup to dismiss.
	 */
	public void setWindowManager(WindowManager wm) {
		windowManager = wm;
	}

	/**
	 * get the config of the Render of the current view
	 * from the ViewData and add the contentView
	 * into the Render according to the type of the View;
	 *@param bitmap 
	 *@return RenderConfig 
	 */
	protected RenderConfig buildRenderConfig(Bitmap bitmap) {
		// Copies the current view state, sizes and ad text into one object for
		// ContentRenderer.render.
		RenderConfig rc = new RenderConfig();
		rc.activity = activityRef.get();
		rc.layout = contentLayout;
		rc.popup = popup;
		rc.width = viewWidth;
		rc.height = this.viewHeight;
		rc.adView = this;
		rc.bitmap = bitmap;
		rc.title = data.getTitle();
		rc.description = data.getDes();
		rc.clickThrough = data.getClickThrut();
		rc.closeType = data.getClose();
		return rc;
	}

	/**
	 * put the popupWindow to the HashMap<String,AdPopupWindow><br/>
	 * of the pendingViews
	 *@param key
	 *@param view 
	 *
	 */
	protected static void putView(String key, AdPopupWindow view) {
		// The key becomes current even when it is new, and an existing entry under the same key is
		// replaced.
		currentViewKey = key;
		if (pendingViews == null) {
			pendingViews = new HashMap<String, AdPopupWindow>();
			pendingViews.put(key, view);
		} else {
			pendingViews.put(key, view);
		}
	}

	protected static void removeCurrentView() {
		// Removes whatever entry currentViewKey names, which is the key from the most recent
		// putView call in any instance.
		if (pendingViews != null) {
			if (pendingViews.containsKey(currentViewKey)) {
				pendingViews.remove(currentViewKey);
			}
		}
	}

	protected void bind(Activity activity,AdPopupWindow popupWindow,ViewEntity entity, ViewData data, ViewClickListener l) {

		// Only state-0 entities with data are bound; other input returns without changes.
		if (entity == null
				|| entity.getState() != 0
				|| data == null)
			return;
		this.popup = popupWindow;
		this.data = data;
		this.entity = entity;
		// Btypes 1 to 3 load through loadResource. Btypes 4 and 5 only reload an existing WebView
		// and do nothing if none has been created yet.
		if (data.getBtype() == 1
				|| data.getBtype() == 2
				|| data.getBtype() == 3) {
			loadResource(data.getResUrl(), entity, data.getBtype());
		}

		else if (data.getBtype() == 4) {
			if (webView != null)
				webView.loadUrl(data.getResUrl());
		} else if (data.getBtype() == 5) {
			// 加载显示的代码处理
			if (webView != null)
				webView.loadDataWithBaseURL(null, data.getHtmlCode(),
						"text/html", "UTF-8", null);
		}
	}

}
