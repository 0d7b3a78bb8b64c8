/*
 * Derives identifiers for the device: the Android ID from system settings, the IMEI when
 * phone-state permission is granted, and a fallback id built from build properties, the serial and
 * the per-install id kept by InstallationId. getOnlyId is the usual entry point; it prefers the
 * Android ID and calls getUniqueId only when that is null or empty. Most lookups catch their
 * exceptions, log them through Logger and return null or a fallback value instead.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIds {

    /**
     * Reads the "android_id" key from the system settings table. Returns null when the read
     * throws, when the value is empty, or when it equals the one fixed value below, which is
     * treated the same as having no id.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;

        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            Logger.log("getAndroidId", androidId);
        } catch(Exception e) {
            Logger.log("getAndroidId", e);
        }

        if(TextUtils.isEmpty(androidId)) {
            return null;
        } else {
            return "9774d56d682e549c".equals(androidId) ? null : androidId;
        }
    }

    /**
     * Returns null at once without READ_PHONE_STATE. Otherwise it asks TelephonyManager for the
     * device id; an exception during the lookup is logged and leaves the result null.
     */
    public static String getImei(Context context) {
        String imei = null;

        try {
            if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            Logger.log("getImei", imei);
        } catch(Exception e) {
            Logger.log("getImei", e);
        }

        return imei;
    }

    /**
     * A null context gives null before any lookup is made.
     */
    public static String getOnlyId(Context context) {
        if(context == null) {
            return null;
        } else {
            String id = getAndroidId(context);
            if(!TextUtils.isEmpty(id)) {
                Logger.log("getOnlyId", id);
                return id;
            } else {
                id = getUniqueId(context);
                Logger.log("getOnlyId", id);
                return id;
            }
        }
    }

    // Builds an id from build properties and the serial, falling back to the installation id.
    public static String getUniqueId(Context context) {
        String buildKey;
        try {
            // Appends to "35" one digit per build field, that field's length mod 10, giving a
            // 15-character key; for example, a BOARD of 12 characters adds the digit 2. A null
            // field throws here, and the call then returns the installation id instead.
            buildKey = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch(Exception e) {
            Logger.log("getUniqueId", e);
            String installationId = InstallationId.getInstallationId(context);
            Logger.log("getUniqueId", installationId);
            return installationId;
        }

        try {
            // SERIAL is read through reflection; a missing field or a null value throws and leads
            // to the fallbacks below.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // Each 32-bit hashCode is widened to a long and fills one half of the UUID, so the
            // result depends only on these two hashes.
            String uniqueId = (new UUID(buildKey.hashCode(), serial.hashCode())).toString();
            Logger.log("getUniqueId", uniqueId);
            return uniqueId;
        } catch(Exception e) {
            try {
                Logger.log("getUniqueId", e);
                // Without a serial, the installation id's hash takes the serial's place in the
                // second half of the UUID.
                String uniqueId = InstallationId.getInstallationId(context);
                uniqueId = (new UUID(buildKey.hashCode(), uniqueId.hashCode())).toString();
                Logger.log("getUniqueId", uniqueId);
                return uniqueId;
            } catch(Exception installationError) {
                Logger.log("getUniqueId", installationError);
                // As a last resort it returns the raw installation id; if this call throws again,
                // its RuntimeException leaves the method.
                buildKey = InstallationId.getInstallationId(context);
                Logger.log("getUniqueId", buildKey);
                return buildKey;
            }
        }
    }

    public static String getEmptyId() {
        return "";
    }
}
