/*
 * Adds, updates or removes a view in a WindowManager, and does nothing when any argument is null.
 */
package com.meta.metaxsdk.utils;

import android.view.View;
import android.view.WindowManager;

public final class WindowViewManager {

    public static final WindowViewManager INSTANCE = new WindowViewManager();

    public static void showView(
        WindowManager windowManager,
        View view,
        WindowManager.LayoutParams layoutParams
    ) {
        if (windowManager != null && view != null && layoutParams != null) {
            // An attached view only gets new layout params, because adding an already attached
            // view again throws.
            if (view.isAttachedToWindow()) {
                windowManager.updateViewLayout(view, layoutParams);
            } else {
                try {
                    // Failures from addView, such as a missing window token, are printed and
                    // swallowed rather than passed to the caller.
                    windowManager.addView(view, layoutParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void removeView(WindowManager windowManager, View view) {
        // Detached views are skipped because removeView throws for a view the window manager does
        // not hold.
        if (windowManager != null && view != null && view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }
    }
}
