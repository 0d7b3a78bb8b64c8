/*
 * Sets up the top system-bar area of an activity's window in one of two ways. On devices that
 * NotchUtils reports as notched, up to Android 8.1, it inserts a black strip the height of the
 * status bar at the top of the decor view's first child. That child must be a LinearLayout for the
 * cast to hold. Elsewhere it hides the system bars, through WindowUtils by default or by setting
 * fullscreen flags directly.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.NotchUtils;
import util.WindowUtils;

public class StatusBarHelper {
    public Activity activity;
    /**
     * True from the constructor; false takes the direct-flags branch, which sets only status bar
     * flags and leaves the navigation bar visible.
     */
    public boolean useWindowFlags;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
        this.useWindowFlags = true;
    }

    public void applyStatusBar() {

        if (NotchUtils.hasNotch(activity) && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1) {
            LinearLayout statusLayout = (LinearLayout) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
            LinearLayout newLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            newLayout.setLayoutParams(params);
            newLayout.setBackgroundColor(Color.parseColor("#000000"));
            // Skipping the insert when index 0 already holds a LinearLayout keeps repeated calls
            // from stacking strips.
            if (!(statusLayout.getChildAt(0) instanceof LinearLayout)) {
                statusLayout.addView(newLayout, 0);
            }
        } else {
            if (useWindowFlags) {
                // Hides the status and navigation bars.
                WindowUtils.hideSystemBars(activity.getWindow());
            } else {
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * Reads the platform dimen status_bar_height in pixels; returns 0 when the resource id is not
     * found.
     */
    public final int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
