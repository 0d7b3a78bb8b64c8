/*
 * Shows toast text with the application instance as context, posting the call through
 * MainThreadRunner.runOnUiThread; showShort picks the short duration.
 */
package util;

import android.widget.Toast;

import com.meta.h5game.H5GameApplication;

public class ToastUtils {
    public static void showShort(String text) {
        show(text, false);
    }

    public static void show(final String text, final boolean isLong) {
        MainThreadRunner.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(H5GameApplication.instance, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

}
