package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

/**
 * 全屏广告：铺满屏幕的弹窗，按 showTime 倒计时后自动关闭
 */
public class FullScreenPopupFactory {

	public static AdPopupWindow create(Activity activity, ViewEntity viewEntity, ViewData viewData,
			ViewClickListener listener) {
		// Passes the display's full pixel width and height as the ad size. The other literal
		// arguments are read by BlockPopupFactory.show, so change them only together with it.
		return BlockPopupFactory.show(activity, new AdPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
				viewEntity, viewData, listener, 2, activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels, 1062300, "AppFullScreen");
	}
}
