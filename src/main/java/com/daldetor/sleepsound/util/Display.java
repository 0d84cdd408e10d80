/*
 * Converts between dp and px using the display density, and reads the default display's width and
 * height in pixels through WindowManager.
 */
package com.daldetor.sleepsound.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class Display {

    /**
     * dp to px
     */
    public static int dpToPx(Context context, int dp) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5f before truncating rounds positive results to the nearest pixel. For
            // example, dp 3 at density 2.625 gives 7.875 + 0.5 = 8.375, which becomes 8.
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during lookup, such as a null context, is printed and turned into 0, so
        // callers get a zero size instead of a crash.
        return 0;
    }


    /**
     * px to dp
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Unlike dpToPx this has no try block, so lookup failures reach the caller. px 100 at
        // density 3 gives 33.33 + 0.5, which becomes 33.
        return (int) (px / density + 0.5f);
    }


    /**
     * 获得手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place; only the pixel fields are read afterwards.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * 获得手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
