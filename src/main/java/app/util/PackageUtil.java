/*
 * Checks whether either of two payment app packages is installed. Each public method passes its
 * fixed package name to one shared lookup.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a payment app's package is installed.
 */
public final class PackageUtil {

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // The package manager throws NameNotFoundException for a package that is not
            // installed, so reaching the return means the package exists. Flags 0 asks for no
            // extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
