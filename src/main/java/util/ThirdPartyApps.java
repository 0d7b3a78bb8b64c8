/*
 * Holds a list of app entries, each a map of scheme, package name, download URL and download type,
 * filled by the constructor with three entries. handleUrl resets both flags, then sets
 * schemeMatched only for web-style URLs. Callers read the results back through the getters after
 * handleUrl.
 */
package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyApps {
    public List<Map<String, String>> apps = new ArrayList<>();
    public boolean handled;
    public boolean schemeMatched;

    public ThirdPartyApps() {
        //抖音
        String scheme = "snssdk1128://";
        String packageName = "com.ss.android.ugc.aweme";
        String downloadUrl = "https://lnk0.com/54oYx5";
        addApp(scheme, packageName, downloadUrl, "third_download_type_app");

        //快手
        scheme = "kwai://";
        packageName = "com.smile.gifmaker";
        downloadUrl = "https://lnk0.com/oY9U1g";
        addApp(scheme, packageName, downloadUrl, "third_download_type_app");

        //支付宝
        scheme = "alipays://";
        packageName = "com.eg.android.AlipayGphone";
        // This entry has an empty download URL and type.
        addApp(scheme, packageName, "", "");

    }




    public void handleUrl(Context context, String url) {
        handled = false;
        schemeMatched = false;

        if (isWebUrl(url)) {
            schemeMatched = true;
            return;
        }

        schemeMatched = false;
    }

    public final boolean isWebUrl(String url) {
        String lowUrl = url.toLowerCase();
        // other normal protocol
        return lowUrl.startsWith("ftp://")
                || lowUrl.startsWith("file://")
                || lowUrl.startsWith("content://")
                || lowUrl.startsWith("http://")
                || lowUrl.startsWith("https://");
    }




    /**
     * Entries are appended in call order under the four third_ keys.
     */
    public final void addApp(String scheme, String packageName, String downloadUrl, String type) {
        Map<String, String> app = new HashMap<>(4);
        app.put("third_scheme", scheme);
        app.put("third_package_name", packageName);
        app.put("third_download_url", downloadUrl);
        app.put("third_download_type", type);
        apps.add(app);
    }

    public boolean getSchemeMatched() {
        return schemeMatched;
    }

    public boolean getHandled() {
        return handled;
    }
}
