package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * 图文广告的渲染参数
 */
public class RenderConfig {
	/**
	 * Plain holder with public fields. Nothing here checks or defaults them, so unset fields stay
	 * null or 0.
	 */
	public Activity activity;
	public RelativeLayout layout;
	public AdPopupWindow popup;
	public int width;
	public int height;
	public AdView adView;
	public Bitmap bitmap;
	public String title;
	public String description;
	public int clickThrough;
	public int closeType;
}
