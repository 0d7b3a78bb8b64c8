/*
 * Holds process-wide fields that record whether one of the host packages in META_PACKAGES is
 * installed, and which one. checkInstalled probes the package manager on a PoolTask thread and
 * records the first package it finds. Until that task finishes, isMetaInstalled returns false and
 * getSdkPackage returns null. MetaAppLauncher reads both before launching.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.util.Logger;
import app.util.PoolTask;

public final class MetaAppState {

    public static final String[] META_PACKAGES = {
            "com.meta.xyx",
            "com.meta.box"
    };

    public static String[] getMetaPackages() {
        return META_PACKAGES;
    }

    public static String sdkPackage;

    public static String getSdkPackage() {
        return sdkPackage;
    }

    public static String setSdkPackage(String packageName) {
        sdkPackage = packageName;
        return packageName;
    }

    public static boolean isMetaInstalled() {
        return metaInstalled;
    }

    public static boolean setMetaInstalled(boolean value) {
        metaInstalled = value;
        return value;
    }

    public static boolean metaInstalled;

    public static void openDownloadPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sdk-vendor.example/apiserv/api/deliveryTest/ABTest?id=SDK"));
        activity.startActivity(intent);
    }

    public static void checkInstalled(final Context context) {
        if (context == null) {
            return;
        }
        PoolTask.execute(new Runnable() {
            @Override
            public void run() {
                String[] items = getMetaPackages();
                // Packages are tried in array order, so when both are installed the first one
                // listed wins.
                for (String packageName : items) {
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                        Logger.log(info);
                        if (info != null) {
                            setSdkPackage(packageName);
                            // Nothing here sets the flag back to false, so once a package is found
                            // the flag stays true for the process.
                            setMetaInstalled(true);
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.log(e);
                    }
                }
            }
        });

    }

}
