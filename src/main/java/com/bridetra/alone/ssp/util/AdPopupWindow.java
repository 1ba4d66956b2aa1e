/*
 * Popup window that holds an AdView as its content. It is full screen width and content height by
 * default, or takes an explicit size through the second constructor; setBannerContent installs the
 * view together with a dismiss listener that does nothing.
 */
package com.bridetra.alone.ssp.util;

import android.view.WindowManager;
import android.widget.PopupWindow;

public class AdPopupWindow extends PopupWindow {

    public AdPopupWindow() {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public AdPopupWindow(int contentWidth, int contentHeight) {
        super(contentWidth, contentHeight);
    }

    public void setBannerContent(final AdView bannerView) {
        setContentView(bannerView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
