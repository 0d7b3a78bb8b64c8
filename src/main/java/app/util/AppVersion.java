/*
 * Supplies the app's fixed version name and its numeric version code.
 */
package app.util;

public final class AppVersion {
    private static final String VERSION_NAME_STR = "v1.1.0";

    public static String getVersionName() {
        return VERSION_NAME_STR;
    }

    public static int getVersionCode() {
        return 10100;
    }
}
