/*
 * Reads int, String and byte array extras from an Intent. Whenever a lookup throws, for instance
 * on a null intent, it logs the error and returns the caller's default.
 */
package app.util;

import android.content.Intent;

public final class IntentExtras {

    public static int getIntExtra(Intent intent, String key, int defaultVal) {
        try {
            return intent.getIntExtra(key, defaultVal);
        } catch(Exception e) {
            Logger.log("IntentExtraUtil", "getIntentExtra error", e);
            return defaultVal;
        }
    }

    /**
     * The default applies only when the lookup throws; a key that is simply absent returns the
     * intent's null.
     */
    public static String getStringExtra(Intent intent, String key, String defaultVal) {
        try {
            return intent.getStringExtra(key);
        } catch(Exception e) {
            Logger.log("IntentExtraUtil", "getStringExtra error", e);
            return defaultVal;
        }
    }

    /**
     * As with getStringExtra, an absent key yields null, not defaultVal.
     */
    public static byte[] getByteArrayExtra(Intent intent, String key, byte[] defaultVal) {
        try {
            return intent.getByteArrayExtra(key);
        } catch(Exception e) {
            Logger.log("IntentExtraUtil", "getByteArrayExtra error", e);
            return defaultVal;
        }
    }
}
