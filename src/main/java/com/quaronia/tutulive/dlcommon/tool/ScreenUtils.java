package com.quaronia.tutulive.dlcommon.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * @Description:   屏幕工具类
 */
public class ScreenUtils {

    /**
     * Get display metrics.
     *
     * @param context the context
     * @return the display metrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // Only a NullPointerException is caught here, for example from a null window service. Any
        // other exception still reaches the caller.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;

        } catch (NullPointerException ex) {
            Logger.error("DLScreen", ex.getMessage());
        }
        // Callers always get a non-null metrics object. On failure every size and density is 0 and
        // densityDpi is 120.
        return new FallbackDisplayMetrics();
    }

    /**
     * Get density dpi int.
     *
     * @param context the context
     * @return the int
     */
    public static int getDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    /**
     * Get density float.
     *
     * @param context the context
     * @return the float
     */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * Get scaled density.
     *
     * @param context the context
     * @return the float
     */
    public static float getScaledDensity(Context context) {
        return getDisplayMetrics(context).scaledDensity;
    }

    /**
     * Get status bar height.
     *
     * @param context the context
     * @return the int
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no dimension with this name, so the height
        // stays 0 in that case.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Gets screen width.
     *
     * @param context the context
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Gets screen height.
     *
     * @param context the context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Dp 2 px int.
     *
     * @param context the context
     * @param dpValue the dp value
     * @return the int
     */
    public static int dp2px(Context context, int dpValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 3dp at density 1.5 is 4.5, plus 0.5 gives 5. With the fallback density of 0 the
        // result is 0.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * Dp 2 px float.
     *
     * @param context the context
     * @param dpValue the dp value
     * @return the float
     */
    public static float dp2pxFloat(Context context, float dpValue) {
        // No cast follows, so the result stays half a pixel above the exact product. For example,
        // 2dp at density 2 gives 4.5.
        return (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * Sp 2 px int.
     *
     * @param context the context
     * @param spValue the sp value
     * @return the int
     */
    public static int sp2px(Context context, int spValue) {
        return (int) (spValue * getScaledDensity(context) + 0.5f);
    }

    /**
     * Returned when the display cannot be read. Only densityDpi is nonzero, so pixel conversions
     * through it yield 0 or 0.5.
     */
    static class FallbackDisplayMetrics extends DisplayMetrics {
        /**
         * Instantiates a new Fallback display metrics.
         */
        public FallbackDisplayMetrics() {
            widthPixels = 0;
            heightPixels = 0;
            density = 0f;
            densityDpi = 120;
            scaledDensity = 0f;
            xdpi = 0f;
            ydpi = 0f;
        }
    }

    /**
     * 判断是否存在虚拟导航键
     *
     * @param activity the activity
     * @return 虚拟导航键标识 boolean
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics totalMetrics = new DisplayMetrics();
        // Below API 17 totalMetrics keeps the zero fields of a new DisplayMetrics. Both
        // differences are then zero or negative, so the method returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(totalMetrics);
        }
        int totalHeight = totalMetrics.heightPixels;
        int totalWidth = totalMetrics.widthPixels;

        DisplayMetrics contentMetrics = new DisplayMetrics();

        display.getMetrics(contentMetrics);

        int viewHeight = contentMetrics.heightPixels;
        int viewWidth = contentMetrics.widthPixels;

        int widthDifference = totalWidth - viewWidth;
        int heightDifference = totalHeight - viewHeight;

        // A bar beside the content shows up as a width difference rather than a height difference,
        // so either axis counts.
        return (widthDifference > 0 || heightDifference > 0);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics totalMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(totalMetrics);
        }
        int totalHeight = totalMetrics.heightPixels;

        DisplayMetrics contentMetrics = new DisplayMetrics();

        display.getMetrics(contentMetrics);

        int viewHeight = contentMetrics.heightPixels;

        // This is the real height minus the usable height. For example, 2340 - 2200 = 140.
        int heightDifference = totalHeight - viewHeight;

        return heightDifference;
    }

}
