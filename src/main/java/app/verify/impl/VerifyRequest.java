/*
 * Sends the app's package name and key as two parameters to the remote verification endpoint
 * without blocking, and reports the outcome through the given callback.
 */
package app.verify.impl;

import app.net.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public final class VerifyRequest {

    public static void verify(String gamePackage, String appKey, HttpUtil.PostCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gamePackage", gamePackage);
        params.put("appKey", appKey);
        HttpUtil.postAsync("https://www.platform-host.example/apiserv/api/intermodal/sdkVerification", params, callback);
    }
}
