/*
 * Shows short Android toasts at fixed screen positions. showToast centres a new toast, and
 * showToastAt builds one and picks a placement helper by a position code. Each placement helper
 * sets a gravity with zero offsets on the toast it is given, then shows it. The helpers with a 2
 * suffix do the same as their unsuffixed counterparts.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Position codes for showToastAt: 4 keeps the toast's default gravity, 3 is bottom-right and 1
     * is bottom-left.
     */
    public static final int POSITION_NO_GRAVITY = 4;

    public static void showToast(Context aContext, String content) {
        // Always a short toast, centred on screen.
        showAtCenter(Toast.makeText(aContext, content, Toast.LENGTH_SHORT), aContext, content);
    }

    public static void showToastAt(Context aContext, String content, int position) {
        // A null context shows nothing.
        if (aContext == null)
            return;
        Toast toast = Toast.makeText(aContext, content, Toast.LENGTH_SHORT);

        // Only codes 4, 3 and 1 show the toast; any other code builds it but never shows it.
        if (position == POSITION_NO_GRAVITY) {
            showWithoutGravity(toast, aContext, content);
        } else if (position == POSITION_BOTTOM_RIGHT) {
            showAtBottomRight(toast, aContext, content);
        } else if (position == POSITION_BOTTOM_LEFT) {
            showAtBottomLeft(toast, aContext, content);
        }
    }

    /**
     * Returns without showing when context is null; otherwise shows the toast with its current
     * gravity.
     */
    public static void showWithoutGravity(Toast toast, Context context, String str) {
        if (context == null)
            return;
        toast.show();
    }

    /**
     * Shows with whatever gravity the toast already has, with no null check.
     */
    public static void showOnly(Toast toast, Context context, String str) {
        toast.show();
    }

    /**
     * The placement helpers set gravity with zero x and y offsets, then show; their context and
     * text arguments are not used.
     */
    public static void showAtTopLeft(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public static void showAtTop(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public static void showAtTopRight(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtCenterRight(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtBottomLeft(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public static void showAtBottomRight(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtCenterLeft(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
        toast.show();
    }

    /**
     * The placement showToast relies on.
     */
    public static void showAtCenter(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Together with POSITION_NO_GRAVITY, these are the only codes showToastAt acts on.
     */
    public static final int POSITION_BOTTOM_LEFT = 1;
    public static final int POSITION_BOTTOM_RIGHT = 3;

    /**
     * From here on, each helper repeats the unsuffixed helper with the same gravity.
     */
    public static void showAtTopLeft2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public static void showAtTop2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public static void showAtTopRight2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtCenterRight2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtBottomLeft2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public static void showAtBottomRight2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        toast.show();
    }

    public static void showAtCenterLeft2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public static void showAtCenter2(Toast toast, Context context, String str) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
