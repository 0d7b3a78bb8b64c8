/*
 * Compares byte arrays, and builds the checksum that MetaAppLauncher attaches to its launch
 * intent.
 */
package app.core;

import app.util.HashUtil;

public final class MsgUtil {
    public static boolean bytesEqual(byte[] one, byte[] another) {
        // Null or empty arrays never compare equal, not even to each other.
        if (one == null || one.length == 0 || another == null || another.length == 0) {
            return false;
        }

        if (one.length != another.length) {
            return false;
        }

        for (int i = 0; i < one.length; i++) {
            if (one[i] != another[i]) {
                return false;
            }
        }

        return true;
    }

    public static byte[] buildMetaMsg(int sdkVersion, String appPackage, String appKey, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("MetaMsg=");
        sb.append(sdkVersion);
        sb.append("&");
        sb.append(appPackage);
        sb.append("&");
        sb.append(appKey);
        sb.append("&");
        // Blank content is left out but the trailing separator stays: version 3, package "a.b" and
        // key "k" give "MetaMsg=3&a.b&k&" before MD5 hashing.
        if (content != null && content.trim().length() > 0) {
            sb.append(content);
        }

        return HashUtil.MD5_DIGESTER.digest(sb.toString().getBytes()).getBytes();
    }
}
