// Stand-in for the browser engine's init: no engine core is loaded here, and it says so.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void a();

        void a(boolean coreLoaded);
    }

    public static void a(Context context, PreInitCallback callback) {
        callback.a();
        callback.a(false);
    }
}
