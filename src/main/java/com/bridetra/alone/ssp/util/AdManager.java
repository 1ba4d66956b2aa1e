/*
 * Runs an ad SDK through one shared AdManager. init fetches app settings; each show method builds
 * an AdRequestParams from the screen size and a ViewEntity and passes it to requestAd, which hands
 * it to AdRequestTask. The reply string comes back in a Handler message, and ResponseParser turns
 * it into a ViewInfo. A zero code with a non-zero Btype leads to a popup tracked in openPopups, or
 * to a video being preloaded or launched; many failures go to the listener's onFailed instead.
 * Each step also posts a tracking event through reportLog on the shared three-thread executor.
 * Banners repeat through a Timer that calls resumeBanner with the request stored by showBanner,
 * and clearAds undoes that state for one Activity.
 */
package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager extends BaseListener {
	
	/**
	 * Created lazily by getInstance; the static helpers in AdRequestTask also go through it to
	 * reach executor.
	 */
	private static AdManager instance = null;
	
	/**
	 * Set from the settings text in init and sent with every ad request and tracking event;
	 * buildLogJson substitutes an empty string while it is still null.
	 */
	public static String oneKeyToken;
	/**
	 * Three worker threads created with the instance; every AdRequestTask and LogReportTask runs
	 * here, so reportLog and requestAd do not block the caller.
	 */
	public ExecutorService executor;
	
	public static String defaultTag = "";
	public static String defaultKey = "";
	
	/**
	 * Static, so it holds popups opened from any Activity; clearAds removes only those whose
	 * content view belongs to the Activity being cleared.
	 */
	private static HashSet<PopupWindow> openPopups = new HashSet<PopupWindow>();
	/**
	 * Guard for showBanner: true from a started banner until an ending reply path or clearAds
	 * resets it, and while it is true further showBanner calls only log.
	 */
	static boolean bannerShowing = false;
	
	/**
	 * Together with subFlag, overwritten by init from the settings and compared in requestAd;
	 * until init succeeds both stay 1.
	 */
	private int mainFlag = 1;
	private int subFlag = 1;
	/**
	 * Stored by requestIncentiveVideo along with direction; the other show methods take the seat
	 * from their ViewEntity.
	 */
	public int seatId = 0;
	/**
	 * activity, adRequestParams and viewEntity are remembered by showBanner so the timer can
	 * repeat the same request through resumeBanner; clearAds nulls the last two, which makes
	 * resumeBanner send nothing.
	 */
	private Activity activity;
	private AdRequestParams adRequestParams = null;
	private ViewEntity viewEntity = null;
	/**
	 * Created in showBanner and reused by every refresh, so banner replies are handled on the
	 * thread that called showBanner.
	 */
	private Handler bannerHandler;
	/**
	 * Created on the thread that first builds the instance; it has no handleMessage override, so
	 * the results LogReportTask posts to it are dropped.
	 */
	Handler logHandler = new Handler();
	
	/**
	 * Replaced by each show call; the last one stored receives the onStatus, onCode and onText
	 * forwards and the failures of requestIncentiveVideo.
	 */
	private ViewClickListener clickListener;
	/**
	 * clearAds cancels only refreshTask, so this timer stays alive and is reused by the next
	 * showBanner.
	 */
	public Timer timer;
	public TimerTask refreshTask;
	public int direction;
	
	
	/**
	 * Synchronized so two threads cannot each create an instance with its own thread pool; the
	 * executor is attached here, not in a constructor.
	 */
	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
			instance.executor = Executors.newFixedThreadPool(3);
		}
		return instance;
	}
	
	/**
	 * 初始化sdk
	 * @param context
	 * @param initListener
	 */
	public void init(final Context context, final InitListener initListener) {
		
		// The start event is queued before the settings request; reportLog does not wait for it to
		// be sent.
		getInstance().reportLog(context, SdkConstants.eventCode1009011, SdkConstants.userAgent);
		
		// The Handler is bound to the calling thread, so handleMessage runs there once
		// AdRequestTask posts the reply; an empty string is also what arrives when there is no
		// network or building the request failed.
		AdRequestTask.requestAppInfo(context, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj)) {
					ViewInfo viewInfo = ResponseParser
							.parseInitInfo(msg.obj.toString());
					if (viewInfo != null) {
						// 判断请求是否成功
						if (viewInfo.getCode() != 0) {
							
							getInstance().reportLog(context, SdkConstants.eventCode1009013, SdkConstants.userAgent);
							
							if (SdkConstants.logEnabled) {
								Log.e(SdkConstants.logTag,
									"initSys.getCode():" + viewInfo.getCode());
							}
							// A non-zero server code is passed to the listener unchanged.
							initListener.onBack(viewInfo.getCode(), "初始化返回信息异常");
						} else {
							
							ViewSettings settings = viewInfo.getSettings();
							// When settings is missing the listener gets no callback at all.
							if(settings != null) {
								
								// These two values decide whether requestAd sends anything later.
								mainFlag = settings.getLoopCount();
								subFlag = settings.getAutoPlay();
								oneKeyToken = settings.getText();
								
								getInstance().reportLog(context, SdkConstants.eventCode1009012, SdkConstants.userAgent);
								
								//---------------------保持时长的赋值
								ArrayList<Integer> keepTimes = new ArrayList<Integer>();
								JSONArray arrays = null;
								
								try {
									arrays = settings.getItems();
									if(arrays.length() > 0){
										// Server items are seconds and are stored as milliseconds:
										// items [5, 10] become [5000, 10000] before they reach
										// KeepTimeManager.
										for(int i = 0 ; i< arrays.length() ; i++){
											keepTimes.add(i, ((Integer) arrays.get(i)) * 1000);
										}
									}
									
									KeepTimeManager.setKeepTimes(context, keepTimes);
									
									initListener.onBack(0, "成功");
								} catch (JSONException | ClassCastException e) {
									Logger.error(SdkConstants.logTag, "keepTimes"+ "error");
									e.printStackTrace();
									// An item that is not an Integer throws ClassCastException and
									// ends here with 11001, so neither the keep times nor the
									// success callback are applied.
									initListener.onBack(11001, "初始化返回信息异常");
								}
								
							}
						}
					}else{
						getInstance().reportLog(context, SdkConstants.eventCode1009013, SdkConstants.userAgent);
						
						if (SdkConstants.logEnabled) {
							Log.e(SdkConstants.logTag, "Init打点 下行参数为空");
						}
						initListener.onBack(11001, "初始化返回信息异常");
					}
				}else{
					getInstance().reportLog(context, SdkConstants.eventCode1009013, SdkConstants.userAgent);
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "Init打点 下行参数为空");
					}
					initListener.onBack(11001, "初始化返回信息异常");
				}
			}
		});
		
		//清除过期的视频缓存文件
		VideoCache.deleteExpiredFiles(context, PathUtils.getCachePath(context));
		// Called right after the settings request is queued, without waiting for its reply.
		VideoCache.deleteExpiredFiles(context, PathUtils.getVideoDirPath(context));
		
	}
	//主动索取激励视频
	public void requestIncentiveVideo(final Context context, int seatId, int direction) {
		
		// Kept on the instance; the request itself uses the fixed position 6 and type 4 set below.
		this.seatId = seatId;
		this.direction = direction;
		
		ViewEntity viewEntity = new ViewEntity();
		viewEntity.setPostion(6);
		viewEntity.setType(4);
		viewEntity.setDirection(direction);
		viewEntity.setSeatId(seatId);
		
		AdRequestParams adRequestParams = new AdRequestParams();
		adRequestParams.width = context.getResources().getDisplayMetrics().widthPixels;
		adRequestParams.height = context.getResources().getDisplayMetrics().heightPixels;
		adRequestParams.postion = viewEntity.getPostion();
		adRequestParams.direction = viewEntity.getDirection();
		adRequestParams.type = viewEntity.getType();
		adRequestParams.seatId = viewEntity.getSeatId();
		
		getInstance().reportLog(context, SdkConstants.eventCode1064103, SdkConstants.userAgent);
		
		// Passes the clickListener field, not a parameter, so failures go to whichever listener
		// the last show call stored, and to none if no show call has run.
		requestAd(context, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj)) {
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "video 下行参数:" + msg.obj.toString());
					}
					ViewInfo viewInfo = ResponseParser
							.parseViewInfo(msg.obj.toString());
					if (viewInfo != null) {
						// 判断请求是否成功
						if (viewInfo.getCode() != 0) {
							if (SdkConstants.logEnabled) {
								Log.e(SdkConstants.logTag,
									"initSys.getCode():" + viewInfo.getCode());
							}
							if (clickListener != null) {
								clickListener.onFailed(viewInfo.getCode());
							}
						} else {
							ViewData vd = viewInfo.getViewData();
							if(vd != null){
								
								// Btype 0 is only logged; no listener hears of it.
								if(vd.getBtype() == 0){
									Logger.info(SdkConstants.logTag, "获取广告 Btype:" + vd.getBtype());
								}else{
									
									getInstance().reportLog(context, SdkConstants.eventCode1064201, vd.getBidId());
									
									// Nothing is shown here: a VideoData is built from the reply
									// and the local viewEntity and handed to VideoCache for
									// preloading, and showVideo plays only what VideoCache already
									// holds.
									VideoData videoData = VideoCache.buildVideoData(vd.getIncentiveVideoUrl(), vd, viewEntity);
									VideoCache.preloadVideo(context, videoData);
								}

							}
						}
					}
				}
			}
		}, adRequestParams, clickListener);
	}
	
	public void showBanner(final Activity activity, final ViewEntity viewEntity, final ViewClickListener listener) {
		// Only one banner cycle runs at a time; see bannerShowing.
		if (!bannerShowing) {
			bannerShowing = true;
			clickListener = listener;
			
			AdRequestParams adRequestParams = new AdRequestParams();
			int width = activity.getResources().getDisplayMetrics().widthPixels;
			int height = activity.getResources().getDisplayMetrics().heightPixels;
			
			// Height is one eighth of the shorter side: 1080 by 1920 gives 1080 * 1 / 8 = 135, and
			// 1920 by 1080 gives 135 too; integer division drops any remainder.
			int bannerHeight = height;
			if(width > height)
				bannerHeight = height * 1/8;
			else
				bannerHeight = width * 1/8;
			
			adRequestParams.width = width;
			adRequestParams.height = bannerHeight;
			adRequestParams.postion = viewEntity.getPostion();
			adRequestParams.direction = viewEntity.getDirection();
			adRequestParams.type = viewEntity.getType();
			adRequestParams.seatId = viewEntity.getSeatId();
			// Zero counts as unset, so the AdRequestParams defaults stay in place.
			if(viewEntity.getAdDataType() != 0){
				adRequestParams.adDataType = viewEntity.getAdDataType();
			}
			if(viewEntity.getAdDataClick() != 0){
				adRequestParams.adDataClick = viewEntity.getAdDataClick();
			}
			// Registers the manager as the video click target so onStatus, onCode and onText reach
			// clickListener.
			viewEntity.setVideoClick(getInstance());
			// Stored for resumeBanner, which repeats this exact request on each timer tick.
			this.activity = activity;
			this.adRequestParams = adRequestParams;
			this.viewEntity = viewEntity;
			if(viewEntity.getPostion() == 2)
				getInstance().reportLog(activity, SdkConstants.eventCode1020101, SdkConstants.userAgent);
			else
				getInstance().reportLog(activity, SdkConstants.eventCode1040101, SdkConstants.userAgent);
			// Shared by every refresh of this banner; each path that ends the cycle clears
			// bannerShowing and cancels refreshTask so the timer stops calling resumeBanner.
			bannerHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null && !"".equals(msg.obj)) {
						ViewInfo viewInfo = ResponseParser
								.parseViewInfo(msg.obj.toString());
						if (viewInfo != null) {
							// 判断请求是否成功
							if (viewInfo.getCode() != 0) {
								if (SdkConstants.logEnabled) {
									Log.e(SdkConstants.logTag,
										"initSys.getCode():" + viewInfo.getCode());
								}
								// A non-zero code reports failure but leaves bannerShowing set and
								// the refresh task running.
								listener.onFailed(viewInfo.getCode());
							} else {
								ViewData vd = viewInfo.getViewData();
								if(vd != null){
									
									if(vd.getBtype() == 0){
										Logger.info("showBanner", "获取广告 Btype:" + vd.getBtype());
										bannerShowing = false;
										if ( getInstance().refreshTask != null) {
									    	getInstance().refreshTask.cancel();
									    	 getInstance().refreshTask = null;
									    }
									}else{
										if(viewEntity.getPostion() == 2)
											getInstance().reportLog(activity, SdkConstants.eventCode1020110, vd.getBidId());
										else
											getInstance().reportLog(activity, SdkConstants.eventCode1040110, vd.getBidId());
										// Every successful reply, including each refresh, builds a
										// new popup through BannerPopup and records it in
										// openPopups.
										AdPopupWindow popupWindow = BannerPopup.showBanner(activity, viewEntity,
												vd, listener, true);
										
										if (popupWindow == null) {
											bannerShowing = false;
											if ( getInstance().refreshTask != null) {
										    	getInstance().refreshTask.cancel();
										    	 getInstance().refreshTask = null;
										    }
											if (SdkConstants.logEnabled) {
												Log.e(SdkConstants.logTag, "请求广告pop：null");
											}
										}
										if (!openPopups.contains(popupWindow)) {
								    		openPopups.add(popupWindow);
								    	}
									}

								}else{
									bannerShowing = false;
									if ( getInstance().refreshTask != null) {
								    	getInstance().refreshTask.cancel();
								    	 getInstance().refreshTask = null;
								    }
									if (SdkConstants.logEnabled) {
										Log.e(SdkConstants.logTag, "请求广告vd：" + vd);
									}
								}
							}
						}
					}else{
						// 请求失败，返回值为空
						if(viewEntity.getPostion() == 2)
							getInstance().reportLog(activity, SdkConstants.eventCode1020120, SdkConstants.userAgent);
						else
							getInstance().reportLog(activity, SdkConstants.eventCode1040120, SdkConstants.userAgent);
						bannerShowing = false;
						if ( getInstance().refreshTask != null) {
					    	getInstance().refreshTask.cancel();
					    	 getInstance().refreshTask = null;
					    }
						if (SdkConstants.logEnabled) {
							Log.e(SdkConstants.logTag, "请求广告 msg.obj:" + msg.obj);
						}
					}
					
				}
			};
			// A cancelled TimerTask cannot be scheduled again, which is why every stop path sets
			// refreshTask to null and a fresh task is built here.
			if (refreshTask == null) {
		    	refreshTask = new TimerTask() {
					public void run() {
						// activity is the parameter captured by this task, so each tick uses the
						// Activity of the showBanner call that built the task.
						if(activity != null){
							resumeBanner(activity);
						}
					}
				};
			}
		    // showBanner sends nothing directly: the first request goes out after the delay
		    // SdkConstants.retryCount, then repeats every SdkConstants.readTimeout milliseconds.
		    if (timer != null) {
		    	timer.schedule(refreshTask, SdkConstants.retryCount, SdkConstants.readTimeout);
		    } else {
		    	timer = new Timer();
		    	timer.schedule(refreshTask, SdkConstants.retryCount, SdkConstants.readTimeout);
		    }
		} else {
			if (SdkConstants.logEnabled) {
				Log.e(SdkConstants.logTag, "请等待。。。。");
			}
		}
	}

	/**
	 * 请求一次广告 switch
	 * @param activity
	 */
	public synchronized void resumeBanner(Activity activity){
		// Synchronized with clearAds, so a tick sees either the stored request or, after clearing,
		// nulls and sends nothing.
		if(viewEntity != null && adRequestParams != null){
			if(viewEntity.getPostion() == 2)
				getInstance().reportLog(activity, SdkConstants.eventCode1020102, SdkConstants.userAgent);
			else
				getInstance().reportLog(activity, SdkConstants.eventCode1040102, SdkConstants.userAgent);
			// Runs on the Timer thread; the reply is still delivered to bannerHandler on the
			// thread that created it.
			requestAd(activity, bannerHandler, adRequestParams, clickListener);
		}
	}

	public void showInterstitial(final Activity activity, final ViewEntity viewEntity,
			final ViewClickListener listener) {
		clickListener = listener;
		AdRequestParams adRequestParams = new AdRequestParams();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Width is four fifths of the shorter side and height four sevenths of that width: 1080 by
		// 1920 gives 864 and 864 * 4 / 7 = 493.
		if(width > height)
			width = height * 4/5;
		else
			width = width * 4/5;
		adRequestParams.width = width;
		adRequestParams.height = width*4/7;
		adRequestParams.postion = viewEntity.getPostion();
		adRequestParams.direction = viewEntity.getDirection();
		adRequestParams.type = viewEntity.getType();
		adRequestParams.seatId = viewEntity.getSeatId();
		if(viewEntity.getAdDataType() != 0){
			adRequestParams.adDataType = viewEntity.getAdDataType();
		}
		if(viewEntity.getAdDataClick() != 0){
			adRequestParams.adDataClick = viewEntity.getAdDataClick();
		}
		viewEntity.setVideoClick(getInstance());
		
		getInstance().reportLog(activity, SdkConstants.eventCode1051101, SdkConstants.userAgent);
		
		requestAd(activity, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj)) {
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "插屏 下行参数:" + msg.obj.toString());
					}
					ViewInfo viewInfo = ResponseParser
							.parseViewInfo(msg.obj.toString());
					if (viewInfo != null) {
						// 判断请求是否成功
						if (viewInfo.getCode() != 0) {
							if (SdkConstants.logEnabled) {
								Log.e(SdkConstants.logTag,
									"initSys.getCode():" + viewInfo.getCode());
							}
							// Each failure here reaches the listener with a code: the server code,
							// 10004 for Btype 0, 10003 for missing data and 11000 for an empty
							// reply; a reply that does not parse gets no callback.
							listener.onFailed(viewInfo.getCode());
						} else {
							ViewData vd = viewInfo.getViewData();
							if(vd != null){
								
								if(vd.getBtype() == 0){
									listener.onFailed(10004);
									Logger.info("showBlock", "获取广告 Btype:" + vd.getBtype());
								}else{
									
									getInstance().reportLog(activity, SdkConstants.eventCode1051110, vd.getBidId());
									
									// Kept in openPopups so clearAds can dismiss it together with
									// its Activity.
									AdPopupWindow popupWindow = BlockPopupFactory.create(activity,
											viewEntity, vd, listener);
									if (!openPopups.contains(popupWindow)) {
										openPopups.add(popupWindow);
									}

								}
							}else{
								listener.onFailed(10003);
								Logger.info("showBanner", "获取广告 vd:" + vd);
							}
						}
					}
				}else{
					getInstance().reportLog(activity, SdkConstants.eventCode1051120, SdkConstants.userAgent);
					
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "插屏 下行参数为空");
					}
					listener.onFailed(11000);
				}
				// Logged for every reply, success or not.
				Logger.info("showBlock", "获取广告 msg.obj:" + msg.obj);
			}
		}, adRequestParams, listener);
	}

	public void showFullScreen(final Activity activity,final ViewEntity viewEntity,
			final ViewClickListener listener) {
		clickListener = listener;
		AdRequestParams adRequestParams = new AdRequestParams();
		// Requests the full display size; the rest follows showInterstitial, with
		// FullScreenPopupFactory building the window and separate event codes.
		adRequestParams.width = activity.getResources().getDisplayMetrics().widthPixels;
		adRequestParams.height = activity.getResources().getDisplayMetrics().heightPixels;
		adRequestParams.postion = viewEntity.getPostion();
		adRequestParams.direction = viewEntity.getDirection();
		adRequestParams.type = viewEntity.getType();
		adRequestParams.seatId = viewEntity.getSeatId();
		if(viewEntity.getAdDataType() != 0){
			adRequestParams.adDataType = viewEntity.getAdDataType();
		}
		if(viewEntity.getAdDataClick() != 0){
			adRequestParams.adDataClick = viewEntity.getAdDataClick();
		}
		viewEntity.setVideoClick(getInstance());
		getInstance().reportLog(activity, SdkConstants.eventCode1062101, SdkConstants.userAgent);
		requestAd(activity, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && !"".equals(msg.obj)) {
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "闪屏 下行参数:" + msg.obj.toString());
						Log.e(SdkConstants.logTag, msg.obj.toString());
					}
					ViewInfo viewInfo = ResponseParser
							.parseViewInfo(msg.obj.toString());
					if (viewInfo != null) {
						// 判断请求是否成功
						if (viewInfo.getCode() != 0) {
							if (SdkConstants.logEnabled) {
								Log.e(SdkConstants.logTag,
									"initSys.getCode():" + viewInfo.getCode());
							}
							listener.onFailed(viewInfo.getCode());
						} else {
							ViewData vd = viewInfo.getViewData();
							if(vd != null){
								
								if(vd.getBtype() == 0){
									listener.onFailed(10004);
								}else{
									
									getInstance().reportLog(activity, SdkConstants.eventCode1062110, vd.getBidId());
									
									AdPopupWindow popupWindow = FullScreenPopupFactory.create(activity,
											viewEntity, vd, listener);
									if (!openPopups.contains(popupWindow)) {
										openPopups.add(popupWindow);
									}

								}
							}else{
								listener.onFailed(10003);
								Logger.info("showBanner", "获取广告 vd:" + vd);
							}
						}
					}
				}else{
					getInstance().reportLog(activity, SdkConstants.eventCode1062120, SdkConstants.userAgent);
					if (SdkConstants.logEnabled) {
						Log.e(SdkConstants.logTag, "闪屏 下行参数为空");
					}
					listener.onFailed(11000);
				}
				Logger.info("showFullScreen", "获取广告 msg.obj:" + msg.obj );
			}
		}, adRequestParams, listener);
	}

	public void showVideo(final Activity activity, final ViewEntity viewEntity,
			final ViewClickListener listener) {
		clickListener = listener;
		AdRequestParams adRequestParams = new AdRequestParams();
		adRequestParams.width = activity.getResources().getDisplayMetrics().widthPixels;
		adRequestParams.height = activity.getResources().getDisplayMetrics().heightPixels;
		adRequestParams.postion = viewEntity.getPostion();
		adRequestParams.direction = viewEntity.getDirection();
		adRequestParams.type = viewEntity.getType();
		adRequestParams.seatId = viewEntity.getSeatId();
		if(viewEntity.getAdDataType() != 0){
			adRequestParams.adDataType = viewEntity.getAdDataType();
		}
		if(viewEntity.getAdDataClick() != 0){
			adRequestParams.adDataClick = viewEntity.getAdDataClick();
		}
		viewEntity.setVideoClick(getInstance());
		getInstance().reportLog(activity, SdkConstants.eventCode1064101, SdkConstants.userAgent);
		
		// Plays only from VideoCache; no ad request is sent from here.
		VideoData videoData = VideoCache.getLatestVideoData(activity);
		// Both the data and its cached file path must exist; an empty path counts as not cached.
		if(videoData != null && !TextUtils.isEmpty(VideoCache.getCachedFilePath(activity, videoData.getFilepath()))){
			
			// Cached data without a bid id is reported as 10004 together with the failure event.
			if (TextUtils.isEmpty(videoData.getBidId())){
				listener.onFailed(10004);
				Logger.info("showVideo", "获取广告id:" + videoData.getBidId());
				getInstance().reportLog(activity, SdkConstants.eventCode1064120, SdkConstants.userAgent);
			}else{
				// Stored in PlayActivity's static field just before launch, so the most recent
				// launch decides the click target.
				PlayActivity.videoClickListener = viewEntity.getVideoClick();
				VideoLauncher.launch(activity, videoData);
			}
		
		}else{
			getInstance().reportLog(activity, SdkConstants.eventCode1064120, SdkConstants.userAgent);
			// With no cached video the user only sees a dialog whose text depends on whether WiFi
			// is connected; both listeners are empty, so neither button starts anything.
			if (NetworkUtils.isWifiConnected(activity)) {
				VideoLauncher.showConfirmDialog(activity,
	                new DownloadConfirmListener() {
	                @Override
	                public void onConfirm(Activity act, boolean checked) {
	                    
	                }

	                @Override
	                public void onCancel() {
	 
	                }
            }, "系统检测您正在使用WiFi，加载广告中，请稍后点击观看。", true);	
			}else{
				VideoLauncher.showConfirmDialog(activity,
	                new DownloadConfirmListener() {
			               @Override
			               public void onConfirm(Activity act, boolean checked) {
			                   
			               }
			
			               @Override
			               public void onCancel() {
			
			               }
			           }, "只有在WiFi环境下才能观看视频广告，否则流量会拼命跑哟~" , true);	
			}
		}
	}
	/**
	 * 打点
	 * @param context
	 * @param tag
	 * @param adId
	 */
	public void reportLog(Context context, int tag, String adId) {
		// The JSON is built on the caller's thread, then sent on the executor; the reply goes to
		// logHandler.
		executor.execute(new LogReportTask(context,
				SdkConstants.logUrl,
				buildLogJson(context, tag, adId), logHandler, 0));
	}
	public String buildLogJson(Context context, int tag, String adId) {
		JSONObject json = new JSONObject();
		// Any exception is printed and the partly filled object is still returned, so an event may
		// lack later fields such as properties.
		try {
			DeviceInfo2.getInstance(context).init(context);
			json.put("productKey",
					DeviceInfo2.getInstance(context).getProductKey());
			json.put("oneKeyToken", oneKeyToken == null ? "" : oneKeyToken);
			json.put("tag_id", tag);
			json.put("ad_id", adId);
			json.put("time", System.currentTimeMillis());
			json.put("app_id", (DeviceInfo2.getInstance(context).getAppKey(context)));
			
			json.put("properties", DeviceInfo2.getInstance(context).toDeviceJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 每次请求广告 轮询机制
	 * @param context
	 * @param handler
	 * @param adRequestParams
	 * @param listener
	 */
	private void requestAd(Context context, final Handler handler,
			AdRequestParams adRequestParams, ViewClickListener listener) {
		// Non-short-circuit &, so both comparisons run; a request is sent only when mainFlag and
		// subFlag from init equal the two SdkConstants values, otherwise the handler never gets a
		// message and no listener is called.
		boolean needRequest = mainFlag == SdkConstants.maxRetries
				& subFlag == SdkConstants.maxThreads;
		if (needRequest) {
			AdRequestTask.requestAdData(context, handler, adRequestParams);
		}
	}
	@Override
	public void onStatus(int s) {
		// Runs the BaseListener behaviour first, then forwards the status as a click to the
		// current clickListener.
		super.onStatus(s);
		if (clickListener != null) {
			clickListener.onClick(s);
		}
	}
	@Override
	public void onCode(int c) {
		// Codes become failures and, in onText, text becomes success on that same listener.
		super.onCode(c);
		if (clickListener != null) {
			clickListener.onFailed(c);
		}
	}
	@Override
	public void onText(String s) {
		super.onText(s);
		if (clickListener != null) {
			clickListener.onSuccess(s);
		}
	}
	public void releaseAds(Activity act) {
		// releaseAds and destroyAds do the same clearing.
		clearAds(act);
    }
	
    public void destroyAds(Activity act) {
    	
    	clearAds(act);
    }

    /**
     * 清理与该Activity关联的广告弹窗
     */
    private synchronized void clearAds(Activity act) { 
    	// Any exception stops the clearing silently, so popups not yet visited stay open and stay
    	// tracked.
    	try {
    		
    		if (adRequestParams != null) {
    			adRequestParams = null;
    	    }
    		
    		if (viewEntity != null) {
    			viewEntity = null;
    	    }
    		// The flag and task are shared, so this stops banner refreshes for every Activity, not
    		// only act.
    		bannerShowing = false;
    		if (refreshTask != null) {
    			refreshTask.cancel();
    			refreshTask = null;
    		}
    		Iterator<PopupWindow> iter = openPopups.iterator();
    		while (iter.hasNext()) {
    			PopupWindow window = iter.next();
				// Popups are matched by the Context of their content view, so one built with
				// another context is not removed.
				if (window != null && window.getContentView() != null
						&& act == window.getContentView().getContext()) {
					// Only a showing window is dismissed, but every matching one is removed
					// through the iterator, which avoids ConcurrentModificationException.
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
					iter.remove();
				}
    		}
    		 
    		// Entries for this Activity are dropped from AdView.pendingViews without being
    		// dismissed; removal goes through the key set iterator, which also removes the
    		// mapping.
    		if (AdView.pendingViews != null) {
				Map<String, AdPopupWindow> popupWindows = AdView.pendingViews;
	    		Iterator<String> keys = popupWindows.keySet().iterator();
		        while (keys.hasNext()) {
		        	String key = keys.next();
		        	if (popupWindows.get(key).getContentView() != null &&
		        			act == popupWindows.get(key).getContentView().getContext()) {
		        		keys.remove();
		        	}
		        }
			}
		} catch (Exception e) {
			return;
		}	
    }
}
