// Stand-in for the browser engine's init: no engine core is loaded here, and it says so.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean coreLoaded);
    }

    /**
     * Calls back at once, with no core loaded; the real SDK reports only after trying to load its
     * core.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
