package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 关闭按钮：深色的"关闭"二字，放在半透明白底上
 */
public class CloseButton extends TextView {

	public CloseButton(Context context) {
		super(context);
		setText("关闭");
		// The unit is sp, so the text follows the user's font scale.
		setTextSize(8);
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
	}
}
