/*
 * Stores and reads strings in the private SharedPreferences file "mpg_common". With a null
 * context, putString does nothing and getString returns the default.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public static void putString(Context context, String key, String value) {
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("mpg_common", Context.MODE_PRIVATE);
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("mpg_common", Context.MODE_PRIVATE);
            return preferences.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }
}
