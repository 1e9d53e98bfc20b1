/*
 * Resolves colours and drawables across API levels and chooses a background image by screen size.
 */
package com.belsalix.liveapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belsalix.liveapp.R;

public class ResourceUtils {

    public static int getColor(Context context, int resId) {
        // From API 23 the theme-aware overload is used; older devices fall back to the
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(resId, context.getTheme());
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Same split as getColor: the theme is passed only where the two-argument overload exists.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public static String getScreenImageUri(Context context) {
        String imageuri = null;
        if (com.blankj.utilcode.util.ScreenUtils.getScreenHeight(context) < 1920 && com.blankj.utilcode.util.ScreenUtils.getScreenWidth(context) < 1920) {
            imageuri = "drawable://" + R.drawable.bg_screen_1280;
            com.blankj.utilcode.util.LogUtils.debug("ImageViewB", "1280 ");
        } else {
            imageuri = "drawable://" + R.drawable.bg_screen_1920;
            com.blankj.utilcode.util.LogUtils.debug("ImageViewB", "1920 ");
        }
        return imageuri;
    }
}
