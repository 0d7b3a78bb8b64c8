/*
 * Converts dp to pixels using a density snapped to a few fixed steps, and reports the screen size,
 * the status bar height and the orientation. getScreenSize records the orientation in a static
 * field, and isLandscape reads that cached value once it exists.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtil {
    /**
     * Null until getScreenSize succeeds; after that it is true only when the width is less than
     * the height.
     */
    public static Boolean portrait;

    // Rounds the density up to the next of 1, 1.5, 2 or 3; larger values stay as they are.
    public static float snapDensity(float density) {
        float snapped;
        // For example, 2.625 snaps to 3, 1.3 snaps to 1.5, and 3.5 stays 3.5.
        if(density <= 1.0F) {
            snapped = 1.0F;
        } else if(density <= 1.5D) {
            snapped = 1.5F;
        } else if(density <= 2.0F) {
            snapped = 2.0F;
        } else if(density <= 3.0F){
            snapped = 3.0F;
        } else {
            snapped = density;
        }

        return snapped;
    }

    public static float getScaledDensity(Context context) {
        return snapDensity(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounds to the nearest pixel for positive dp: 7dp at a snapped density of 1.5 gives 10.5 +
     * 0.5 = 11.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)(dp * getScaledDensity(context) + 0.5F);
    }

    /**
     * Returns {width, height} in pixels from the resources' display metrics, or {0, 0} when no
     * window manager is available. Only the first case updates the cached orientation, and equal
     * sides record portrait as false.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
            portrait = size[0] < size[1];
        }

        return size;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            // Uses the platform's status bar dimension when it exists; otherwise it uses 24dp
            // converted by dpToPx, which is 48 pixels at a snapped density of 2.
            return identifier > 0?resources.getDimensionPixelSize(identifier):dpToPx(context, 24.0F);
        } catch(Exception e) {
            return dpToPx(context, 24.0F);
        }
    }

    /**
     * Once any getScreenSize call has set the cache, it answers from that cache, so a later
     * rotation shows only after getScreenSize runs again. Otherwise it measures the screen now.
     */
    public static boolean isLandscape(Context context) {
        if(portrait != null) {
            return !portrait.booleanValue();
        }
        int[] size = getScreenSize(context);
        return size[0] > size[1];
    }
}
