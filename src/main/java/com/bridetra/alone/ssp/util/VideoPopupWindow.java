package com.bridetra.alone.ssp.util;

import android.view.ViewGroup;
import android.widget.PopupWindow;

public class VideoPopupWindow extends PopupWindow {

    public VideoPopupWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public VideoPopupWindow(int w, int h) {
        super(w, h);
    }

    /**
     * Unlike WebAdPopupWindow, this leaves any existing dismiss listener in place.
     */
    public void setAdView(VideoAdView adView) {
        setContentView(adView);
    }

}
