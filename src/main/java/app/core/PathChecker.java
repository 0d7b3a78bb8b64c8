/*
 * Decides from the cache directory path whether the app runs inside a host container. The result
 * and a package name go into static fields, and check must fill them before the getters are read.
 */
package app.core;

import android.content.Context;

import app.util.Logger;

public final class PathChecker {

    public static String packageName;
    public static boolean insideSandbox = false;
    public static boolean debugEnabled;

    public static void check(Context context) {
        String sandBoxApp = "com.meta.box";
        String sandBoxApp2 = "com.meta.xyx";

        String path = context.getCacheDir().getAbsolutePath();

        if (debugEnabled) {
            Logger.log("check path", path);
        }
        // A path containing "l/d" counts as inside. The package is then sandBoxApp if that name
        // appears in the path, otherwise sandBoxApp2, otherwise this app's own package.
        if (path != null && path.contains("l/d")) {
            insideSandbox = true;
            if (path.contains(sandBoxApp)) {
                packageName = sandBoxApp;
            } else if (path.contains(sandBoxApp2)) {
                packageName = sandBoxApp2;
            } else {
                packageName = context.getPackageName();
            }
            if (debugEnabled) {
                Logger.log("inside");
            }
        } else {
            insideSandbox = false;
            packageName = context.getPackageName();
            if (debugEnabled) {
                Logger.log("outside");
            }
        }
    }

    public static boolean isInsideSandbox() {
        return insideSandbox;
    }

    public static String getPackageName() {
        return packageName;
    }

}
