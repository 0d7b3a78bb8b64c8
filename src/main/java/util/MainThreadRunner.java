/*
 * Queues the runnable on the main looper. Even when called from the main thread, it runs later
 * rather than inline.
 */
package util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
