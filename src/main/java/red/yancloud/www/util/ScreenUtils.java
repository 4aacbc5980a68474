/*
 * Converts dp to pixels and reports display sizes. It reads the application's display metrics, or
 * the context's metrics for dip2px.
 */
package red.yancloud.www.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp conversions from the application's display metrics.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static float dpToPx(float dp) {
        // Returns an unrounded float; callers that cast it truncate, so 10 dp at density 2.75
        // gives 27.5 and casts to 27.
        return dp * Utils.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Utils.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        // This is the app's display area, which may leave out system bars, unlike getRealHeight.
        return Utils.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full physical display height, including the status and navigation bars.
     */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) Utils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole physical display, whatever the window decorations are.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
