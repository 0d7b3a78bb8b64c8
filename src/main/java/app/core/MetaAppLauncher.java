/*
 * Launches the host app's entry activity with a request describing this app. buildIntent gathers
 * the SDK version code, this package name and the app id from SessionConfig, and wraps type and
 * extra into an access URI. It then attaches a checksum over those four values computed by
 * MsgUtil. The target package comes from MetaAppState, so checkInstalled must have found a host
 * package first, and both launch methods return false when it has not.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.service.SessionConfig;
import app.util.AppVersion;
import app.util.Logger;

public final class MetaAppLauncher {

    public static Intent buildIntent(Context context, String type, String extra) {
        Intent intent = new Intent();
        int sdkVersion = AppVersion.getVersionCode();
        intent.putExtra("_metaMsg_sdkVersion", sdkVersion);
        String appPackage = context.getPackageName();
        intent.putExtra("_metaMsg_appPackage", appPackage);

        String appKey = SessionConfig.getInstance().getAppId();
        intent.putExtra("_metaMsg_appKey", appKey);

        String content = buildAccessUri(type, extra);
        intent.putExtra("_metaMsg_content", content);
        byte[] checksum = MsgUtil.buildMetaMsg(sdkVersion, appPackage, appKey, content);
        intent.putExtra("_metaMsg_checksum", checksum);

        // The target is explicit: the detected host package plus the fixed entry-activity class
        // path. NEW_TASK lets the activity start from a non-activity context, and MULTIPLE_TASK
        // opens it in a separate task.
        intent.setClassName(MetaAppState.getSdkPackage(), MetaAppState.getSdkPackage() + ".sdk.entry.MetaEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;

    }

    /**
     * Null or empty type and extra are left out of the query. For type "0" and no extra, the
     * result has scheme MetaApp, authority sendReq and query appKey=<app id>&type=0.
     */
    public static String buildAccessUri(String type, String extra) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("MetaApp");
        builder.authority("sendReq");

        builder.appendQueryParameter("appKey", SessionConfig.getInstance().getAppId());
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("type", type);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        Logger.log("createAccessUri", builder.toString());
        return builder.toString();
    }

    public static boolean launchWithParams(Activity activity, String appType, String extra) {
        if (MetaAppState.isMetaInstalled()) {
            Logger.log("goToMetaApp", appType, extra);
            Intent intent = buildIntent(activity, appType, extra);
            // Any failure to start, such as a missing activity, is logged and reported as false;
            // it is not thrown.
            try {
                activity.startActivity(intent);
                return true;
            } catch (Throwable e) {
                Logger.log("goToMetaApp error", e);
                return false;
            }
        }

        return false;
    }


    public static boolean launch(Activity activity) {
        if (MetaAppState.isMetaInstalled()) {
            Logger.log("goToMetaApp");
            // Same as launchWithParams with type "0" and no extra.
            Intent intent = buildIntent(activity, "0", null);
            try {
                activity.startActivity(intent);
                return true;
            } catch (Throwable e) {
                Logger.log("goToMetaApp error", e);
                return false;
            }
        }

        return false;
    }


}
