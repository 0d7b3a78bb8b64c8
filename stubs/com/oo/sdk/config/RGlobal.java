// Stand-in for the ad framework's holder of the application context.
package com.oo.sdk.config;

import android.content.Context;

public class RGlobal {

    private static Context context;

    public static void setContext(Context context) {
        RGlobal.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
