package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 尺寸换算和简单的位图
 */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel for positive dp. Example: 3 dp at density 1.5 is 4.5, and
		// adding 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap createColorBitmap(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * 圆角位图，inset 为四边留出的像素
	 */
	public static Bitmap roundCorners(int radius, Bitmap bitmap, int inset) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only the center pixel's color is drawn. The result is a one-color rounded rectangle, not
		// the image's content.
		paint.setColor(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
		canvas.drawRoundRect(new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset),
				radius, radius, paint);
		return output;
	}

	/**
	 * 图片按 width 等比缩放后的高度，不超过 maxHeight
	 */
	public static int scaledHeight(Bitmap bitmap, int width, int maxHeight) {
		return scaledHeight(bitmap.getWidth(), bitmap.getHeight(), width, maxHeight);
	}

	public static int scaledHeight(GifDrawable gif, int width, int maxHeight) {
		return scaledHeight(gif.getIntrinsicWidth(), gif.getIntrinsicHeight(), width, maxHeight);
	}

	private static int scaledHeight(int imageWidth, int imageHeight, int width, int maxHeight) {
		// An image width of 0 falls back to maxHeight, and a maxHeight of 0 or below means no cap.
		// Example: width 300 for a 600×400 image gives 200, or 150 when maxHeight is 150.
		int height = imageWidth > 0 ? width * imageHeight / imageWidth : maxHeight;
		return maxHeight > 0 ? Math.min(height, maxHeight) : height;
	}
}
