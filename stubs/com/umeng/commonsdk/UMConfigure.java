// Stand-in for the analytics SDK's configuration: records the key and channel it was started with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    /**
     * The flag is ignored here; the real SDK turns its log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }
}
