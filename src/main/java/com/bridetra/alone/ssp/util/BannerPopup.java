/*
 * Shows a banner ad as a popup window over an Activity, or refreshes the one already showing.
 * showBanner is the entry point. If the popup stored under "AppBanner" is still visible, it binds
 * the new ad data into that popup. Otherwise it builds a new BannerPopup view, which sizes itself
 * and starts loading the ad resource, registers the popup and shows it at the top or bottom of the
 * screen. The static instance keeps the most recent view for later refreshes, and showBanner is
 * synchronized on the class so calls do not interleave.
 */
package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

public class BannerPopup extends AdView {
    /**
     * Most recent banner view, replaced by each non-refresh showBanner call; the refresh path runs
     * only while it is non-null.
     */
    private static volatile BannerPopup instance = null;
    private static Activity hostActivity;

    /**
     * Sizes the view from the screen, then starts loading the resource named by viewData, passing
     * its btype.
     */
    public BannerPopup(Activity activity, AdPopupWindow adPopupWindow, ViewEntity viewEntity, ViewData viewData, ViewClickListener customViewClickListener) {
        super(activity, adPopupWindow, viewData, viewEntity, customViewClickListener);
        hostActivity = activity;
        applySize(activity);
        loadResource(viewData.getResUrl(), viewEntity, viewData.getBtype());
    }

    private void applySize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The banner height is one eighth of the shorter screen side: on a 1080 x 1920 portrait
        // screen the width is smaller, so size is 1080 / 8 = 135 pixels; integer division
        // truncates, so 1000 gives 125.
        int size = width > height ? height * 1 / 8 : width * 1 / 8;
        // Full screen width by that height, centred horizontally.
        setSize(context, width, size);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public static synchronized AdPopupWindow showBanner(Activity activity, ViewEntity viewEntity, ViewData viewData, ViewClickListener customViewClickListener, boolean isRefresh) {
        AdPopupWindow bannerView = null;
        try {
            // A new View serves only as the parent argument for showAtLocation.
            View parentView = new View(activity);
            AdPopupWindow banner = new AdPopupWindow();
            // The entity's state is reset to 0 on every call, refresh or not.
            viewEntity.setState(0);
            AdPopupWindow storedBanner = null;
            int position = viewEntity.getPostion();
            // Refresh path: the new data is bound into the stored popup and that same popup is
            // returned, with no new window and no event reports.
            if (instance != null && pendingViews != null) {
                storedBanner = pendingViews.get("AppBanner");
                if (storedBanner != null) {
                    if (storedBanner.isShowing()) {//banner refresh
                        Logger.log("TAG", "test refresh AdPopupWindow");
                        BannerPopup.instance.bind(activity, storedBanner, viewEntity, viewData, customViewClickListener);
                        return storedBanner;
                    }
                }
            }
            // Position 2 uses the eventCode10203xx constants and every other position the
            // eventCode10403xx ones; this first report is sent before the view is built.
            if (position == 2) {
                AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1020301, viewData.getBidId());
            } else {
                AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1040301, viewData.getBidId());
            }
            // Construction sizes the view and starts loading the resource; the static instance is
            // replaced even if the popup is later not shown.
            instance = new BannerPopup(activity, banner, viewEntity, viewData, customViewClickListener);
            // Only popups whose btype is not 6 are registered under "AppBanner" with putView.
            if (viewData.getBtype() != 6) {
                putView("AppBanner", banner);
            }
            // Nothing is shown over a finishing Activity, and the method then returns null
            // although a new view was built.
            if (!activity.isFinishing()) {
                if (position == 2) {
                    AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1020302, viewData.getBidId());
                } else {
                    AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1040302, viewData.getBidId());
                }
                // Position 2 anchors to the top centre; 4 and any other value anchor to the bottom
                // centre, all with zero offsets.
                if (position == 2) {
                    banner.showAtLocation(parentView, Gravity.TOP
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    bannerView = banner;
                } else if (position == 4) {
                    banner.showAtLocation(parentView, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    bannerView = banner;
                } else {
                    banner.showAtLocation(parentView, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    bannerView = banner;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from showAtLocation, sends the failure code for the
            // position and leaves the result null.
            if (viewEntity.getPostion() == 2) {
                AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1020303, viewData.getBidId());
            } else {
                AdManager.getInstance().reportLog(activity, SdkConstants.eventCode1040303, viewData.getBidId());
            }
        }
        // The shown or refreshed popup, or null when nothing was shown.
        return bannerView;
    }
}
