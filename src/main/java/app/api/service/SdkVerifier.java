/*
 * Makes two startup calls to the portal backend. reportSdkVersion sends a GET with the app key and
 * the SDK version code; its result is only logged. verifySdk sends a form POST with package, app
 * key and version code, and reduces the outcome to a single EventResult for InitCallback. A null
 * callback means the outcome is not reported.
 */
package app.api.service;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.InitCallback;

import app.http.BaseResponse;
import app.http.Callback;
import app.http.HttpUtil;
import app.util.AppVersion;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class SdkVerifier {

    public static void reportSdkVersion(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", appId);
        // The version code is sent as a decimal string, so version code 42 becomes "42".
        params.put("sdkVersion", String.valueOf(AppVersion.getVersionCode()));
        HttpUtil.getWithParams("https://www.gameportal.example/apiserv/intermodal/v3/statisticsSdkVersion", params,
                new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.log("putSdkVersion onSuccess");
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.log("putSdkVersion onFail");
            }
        }, BaseResponse.class);
    }

    public static void verifySdk(String packageName, String appId, final InitCallback initCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("gamePackage", packageName);
        params.put("appKey", appId);
        params.put("version", String.valueOf(AppVersion.getVersionCode()));
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/sdkVerification", params,
                new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The check uses return_code from the response body. A body with return_code 500,
                // or a null response, becomes ERROR_APPKEY_INVALID.
                if (response != null && response.getReturn_code() == 200) {
                    if (null != initCallback) {
                        initCallback.onInitialized(EventResult.SUCCESS);
                    }
                } else if (null != initCallback) {
                    initCallback.onInitialized(EventResult.ERROR_APPKEY_INVALID);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (null != initCallback) {
                    initCallback.onInitialized(EventResult.ERROR_CONNECTION);
                }
            }
        }, BaseResponse.class);
    }
}
