package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

/**
 * 插屏广告：居中的弹窗，宽为短边的 4/5，高为宽的 4/7
 */
public class BlockPopupFactory {

	public static AdPopupWindow create(Activity activity, ViewEntity viewEntity, ViewData viewData,
			ViewClickListener listener) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Example: on 1080×1920 the short side is 1080, giving width 864. The ad height is 864 * 4
		// / 7 = 493 by integer division.
		width = Math.min(width, height) * 4 / 5;
		// State 1 with codeBase 1051300 reports 1051301 on start, 1051302 on show and 1051303 on
		// error.
		return show(activity, new AdPopupWindow(width, LayoutParams.WRAP_CONTENT), viewEntity, viewData,
				listener, 1, width, width * 4 / 7, 1051300, "AppBlock");
	}

	/**
	 * 像 BannerPopup.showBanner 一样：上报 codeBase+1，建 AdView 加载广告，显示后上报 codeBase+2，
	 * 出错上报 codeBase+3；activity 正在结束时不显示，返回 null
	 */
	static synchronized AdPopupWindow show(Activity activity, AdPopupWindow popup, ViewEntity viewEntity,
			ViewData viewData, ViewClickListener listener, int state, int width, int height, int codeBase,
			String key) {
		// Static synchronized, so concurrent show calls for any popup type run one at a time.
		AdPopupWindow shown = null;
		try {
			View parentView = new View(activity);
			viewEntity.setState(state);
			AdManager.getInstance().reportLog(activity, codeBase + 1, viewData.getBidId());
			AdView adView = new AdView(activity, popup, viewData, viewEntity, listener);
			adView.setSize(activity, width, height);
			adView.setGravity(Gravity.CENTER);
			adView.loadResource(viewData.getResUrl(), viewEntity, viewData.getBtype());
			// Registered under key even when the activity is finishing and the popup is never
			// shown.
			AdView.putView(key, popup);
			if (!activity.isFinishing()) {
				AdManager.getInstance().reportLog(activity, codeBase + 2, viewData.getBidId());
				popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				shown = popup;
			}
		} catch (Exception e) {
			// Any exception, including one from showAtLocation after +2 was sent, reports +3 and
			// returns null.
			AdManager.getInstance().reportLog(activity, codeBase + 3, viewData.getBidId());
		}
		return shown;
	}
}
