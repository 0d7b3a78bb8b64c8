/*
 * Writes Android log messages under one fixed tag at debug, info, warning and error levels, and
 * drops every message unless MetaX.INSTANCE reports debug mode, which is checked again on each
 * call.
 */
package com.meta.metaxsdk.utils;

import android.util.Log;

import com.meta.metaxsdk.MetaX;

public final class LogUtil {

    public static final String TAG = "MetaXSDK";
    public static final LogUtil INSTANCE = new LogUtil();

    /**
     * The only static level; the other three are instance methods reached through INSTANCE.
     */
    public static void d(String content) {
        if (MetaX.INSTANCE.isDebug()) {
            Log.d(TAG, content);
        }
    }

    public final void i(String content) {
        if (MetaX.INSTANCE.isDebug()) {
            Log.i(TAG, content);
        }
    }

    public final void w(String content) {
        if (MetaX.INSTANCE.isDebug()) {
            Log.w(TAG, content);
        }
    }

    public final void e(String content) {
        if (MetaX.INSTANCE.isDebug()) {
            Log.e(TAG, content);
        }
    }
}
