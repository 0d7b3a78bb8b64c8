/*
 * Collects network facts for the device: the Wi-Fi MAC address through one of three routes picked
 * by API level, the first local IP address of a chosen family, the SIM subscriber prefix and
 * operator name, and a coarse connection code with its label. The Wi-Fi, operator and connection
 * methods take their Context from the SessionConfig singleton, so it must already hold one when
 * they run. The methods that query the system catch their exceptions, log them under the
 * NetworkUtil tag and return null, or 0 for the connection code.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.api.service.SessionConfig;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class NetworkUtil {

    /**
     * Runs a shell cat of the wlan0 sysfs address file and returns the first line it prints,
     * trimmed; getMacAddress uses this route on API 23.
     */
    public static String getMacFromSysFile() {
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader inputReader = new InputStreamReader(process.getInputStream());
            LineNumberReader lineReader = new LineNumberReader(inputReader);

            String line = "";
            // The loop reads at most one line. A null first line makes the next pass return null;
            // otherwise the loop ends and that line is returned.
            do {
                if(line == null) {
                    return null;
                }

                line = lineReader.readLine();
            } while(line == null);

            return line.trim();
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getMacAddressN", e);
            return null;
        }
    }

    /**
     * Scans every network interface and formats the hardware address of the one named wlan0 as
     * uppercase hex pairs joined by colons. The loop does not stop at a match, so if several
     * interfaces match, the last one wins.
     */
    public static String getWlanMacAddress() {
        String mac = null;

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = interfaces.iterator();

            while(iterator.hasNext()) {
                NetworkInterface networkInterface = iterator.next();
                if("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if(hardwareAddress != null) {
                        StringBuilder builder = new StringBuilder();
                        int length = hardwareAddress.length;

                        for(int index = 0; index < length; ++index) {
                            byte b = hardwareAddress[index];
                            // %02X on a Byte prints its unsigned value, so 0xAB becomes "AB:"
                            // rather than a sign-extended form; the bytes {0x02, 0xAB} build
                            // "02:AB:".
                            builder.append(String.format("%02X:", b));
                        }

                        // Drops the trailing colon, turning "02:AB:" into "02:AB"; an empty
                        // hardware address leaves nothing to drop.
                        if(!TextUtils.isEmpty(builder)) {
                            builder.deleteCharAt(builder.length() - 1);
                        }

                        mac = builder.toString();
                    }
                }
            }
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getMacAddressHigh", e);
        }

        return mac;
    }

    /**
     * Reads the MAC from the current WifiInfo, using a WifiManager obtained from the application
     * context. The English locale keeps the uppercase conversion independent of the device
     * language.
     */
    public static String getWifiMacAddress() {
        String mac = null;

        try {
            Context context = SessionConfig.getInstance().getContext();
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if(connectionInfo != null) {
                mac = connectionInfo.getMacAddress();
                if(!TextUtils.isEmpty(mac)) {
                    mac = mac.toUpperCase(Locale.ENGLISH);
                }
            }
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getMacAddressM", e);
        }

        return mac;
    }

    // The way to read the MAC address depends on the API level.
    public static String getMacAddress() {
        String mac = null;
        // Below API 23 the WifiManager route is used, API 23 reads the sysfs file, and API 24 and
        // above walk the network interfaces.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress();
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacFromSysFile();
        } else {
            mac = getWlanMacAddress();
        }

        return mac;
    }

    /**
     * Returns the first non-loopback address of an up interface in the wanted family: IPv4 as it
     * is, and IPv6 uppercased without its zone. For example, "fe80::1%wlan0" becomes "FE80::1".
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            // The outer loop runs only once: when the interfaces run out, the null below is
            // returned.
            while(true) {
                while(interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if(networkInterface.isUp()) {
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();

                        while(addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if(!address.isLoopbackAddress()) {
                                String hostAddress = address.getHostAddress();
                                // Addresses without ':' are IPv4
                                boolean isIPv4;
                                if(hostAddress.indexOf(':') < 0) {
                                    isIPv4 = true;
                                } else {
                                    isIPv4 = false;
                                }

                                if(useIPv4) {
                                    if(isIPv4) {
                                        return hostAddress;
                                    }
                                } else if(!isIPv4) {
                                    // Drop the zone index after '%'
                                    int zoneIndex = hostAddress.indexOf('%');
                                    return zoneIndex < 0?hostAddress.toUpperCase():hostAddress.substring(0, zoneIndex).toUpperCase();
                                }
                            }
                        }
                    }
                }

                // Reached when no up interface has an address of the wanted family.
                return null;
            }
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getLocalIpAddress", e);
            return null;
        }
    }

    /**
     * Returns the first five characters of the subscriber id; for example, "123456789012345" gives
     * "12345". It returns null without READ_PHONE_STATE, when the id is empty, or when the id is
     * shorter than five characters.
     */
    public static String getOperatorCode() {
        try {
            Context context = SessionConfig.getInstance().getContext();
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                String subscriberId = telephonyManager.getSubscriberId();
                return !TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5?subscriberId.substring(0, 5):null;
            }
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getTelOperator", e);
            return null;
        }
    }

    /**
     * Returns whatever TelephonyManager reports as the network operator name, or null if the
     * lookup throws, for example on a null context.
     */
    public static String getOperatorName() {
        try {
            Context context = SessionConfig.getInstance().getContext();
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getTelOperatorName", e);
            return null;
        }
    }

    // Returns 0 for no network, 1 for wifi, 2, 3 or 4 for 2g, 3g or 4g mobile data.
    public static int getNetworkType() {
        try {
            Context context = SessionConfig.getInstance().getContext();
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service counts as no network.
            if(connectivityManager == null) {
                return 0;
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or one that is not available, gives 0 before any type is
                // checked.
                if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    NetworkInfo.State state = null;
                    // Wi-Fi is checked first, so a connected or connecting Wi-Fi network yields 1
                    // even when the active network is mobile data.
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if(networkInfo != null) {
                        state = networkInfo.getState();
                        if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return 1;
                        }
                    }

                    networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Without mobile network info, the code is 0 even though an active network
                    // exists.
                    if(networkInfo == null) {
                        return 0;
                    } else {
                        state = networkInfo.getState();
                        if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            // The generation comes from the active network's subtype, not from the
                            // mobile NetworkInfo; any subtype not listed below gives 0.
                            switch(activeNetworkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return 2;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return 3;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return 4;
                            default:
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    }
                } else {
                    return 0;
                }
            }
        } catch(Exception e) {
            Logger.logWithTag("NetworkUtil", "getNetworkState", e);
            return 0;
        }
    }

    /**
     * Maps the code from getNetworkType to a label; for example, 3 gives "3g", while 0 or any code
     * without a label gives "unknown".
     */
    public static String getNetworkTypeName() {
        String name = null;
        int type = getNetworkType();
        if(type != 1) {
            if(type != 2) {
                if(type != 3) {
                    if(type != 4) {
                        name = type != 5?"unknown":"5g";
                    } else {
                        name = "4g";
                    }
                } else {
                    name = "3g";
                }
            } else {
                name = "2g";
            }
        } else {
            name = "wifi";
        }

        return name;
    }

    public NetworkUtil() {
    }
}
