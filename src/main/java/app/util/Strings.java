/*
 * Returns the value, or an empty string when it is null or empty, cast unchecked to T.
 */
package app.util;

import android.text.TextUtils;

public class Strings {
    public static <T> T orEmpty(String value) {
        return TextUtils.isEmpty(value) ? (T) "" : (T) value;
    }
}
