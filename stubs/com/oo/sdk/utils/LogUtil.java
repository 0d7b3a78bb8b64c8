// Stand-in for the ad framework's logger: writes to the Android log.
package com.oo.sdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "oo-sdk";

    public static void v(String msg) { Log.v(TAG, msg); }
    public static void d(String msg) { Log.d(TAG, msg); }
    public static void i(String msg) { Log.i(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
}
