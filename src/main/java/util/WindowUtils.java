/*
 * Puts a window into immersive fullscreen by setting system UI flags on its decor view. The flags
 * hide the status and navigation bars and add sticky immersion from KitKat on. The layout extends
 * under the navigation bar unless ScreenUtils.keepsNavigationLayout returns true. The Window
 * overload delegates to the View one, and null input is ignored.
 */
package util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class WindowUtils {
    // 沉浸式全屏：隐藏状态栏和导航栏
    public static void hideSystemBars(View decorView) {
        if (decorView == null) {
            return;
        }

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (!ScreenUtils.keepsNavigationLayout()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(flags);
    }

    public static void hideSystemBars(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();

        hideSystemBars(decorView);
    }
}
