package com.bridetra.alone.ssp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图文广告(btype 3)：左边图片，右边标题和描述，点击都交给 AdView
 */
public class ContentRenderer {

	public static void render(Activity activity, RenderConfig rc) {
		rc.layout.setBackgroundColor(Color.WHITE);

		ImageView image = new ImageView(activity);
		image.setId(AdLayoutHelper.anchorId);
		image.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), rc.bitmap));
		image.setOnClickListener(rc.adView);
		// 图片按广告高度等比缩放，最多占一半宽度
		int imageWidth = Math.min(rc.height * rc.bitmap.getWidth() / Math.max(rc.bitmap.getHeight(), 1), rc.width / 2);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, rc.height);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rc.layout.addView(image, imageParams);

		TextView text = new TextView(activity);
		text.setId(AdLayoutHelper.flowingTextId);
		text.setText(rc.title + "\n" + rc.description);
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(AdLayoutHelper.labelPadding, 0, AdLayoutHelper.labelPadding, 0);
		text.setOnClickListener(rc.adView);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				rc.width - imageWidth, rc.height);
		// Needs the image to be added first with anchorId in the same layout.
		textParams.addRule(RelativeLayout.RIGHT_OF, AdLayoutHelper.anchorId);
		rc.layout.addView(text, textParams);

		// Only closeType 1 leaves the close button out.
		if (rc.closeType != 1) {
			AdLayoutHelper.setupIconButton(activity, new CloseButton(activity), rc.adView, rc.layout, false);
		}
	}
}
