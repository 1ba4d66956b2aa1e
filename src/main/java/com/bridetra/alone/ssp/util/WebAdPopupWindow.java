/*
 * Popup window that defaults to full width and content height. setAdView installs the ad view as
 * content and swaps any dismiss listener for one that does nothing, so other listeners must be set
 * afterwards.
 */
package com.bridetra.alone.ssp.util;

import android.view.ViewGroup;
import android.widget.PopupWindow;

public class WebAdPopupWindow extends PopupWindow {

    public WebAdPopupWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public WebAdPopupWindow(int w, int h) {
        super(w, h);
    }

    public void setAdView(WebAdPopupView adView) {
        setContentView(adView);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
