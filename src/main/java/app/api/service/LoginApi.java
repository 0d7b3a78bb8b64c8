/*
 * Builds the parameter maps for each login backend request and hands them to HttpUtil together
 * with the class to parse the reply into. Results come back only through the supplied Callback.
 * The uuid and sessionId sent by fetchUserInfo and requestSdkLoginAuth are read from
 * SessionConfig, so a session must already have been stored there, for example by saveUserInfo.
 */
package app.api.service;

import com.meta.android.mpg.common.api.bean.MaintainBean;

import java.util.HashMap;
import java.util.Map;

import app.core.PathChecker;
import app.http.BaseResponse;
import app.http.Callback;
import app.http.HttpUtil;
import app.util.AppVersion;
import app.util.DeviceIds;

/**
 * 登录流程相关HTTP请求，处理前后台交互
 */
public final class LoginApi {

    /**
     * Sends only the phone number as a GET parameter. The reply is parsed as a BaseResponse, and
     * the caller checks its return code.
     */
    public static void requestPhoneSmsCode(String phone, Callback<BaseResponse> callback) {
        Map<String, String> args = new HashMap<>();
        args.put("phone", phone);
        HttpUtil.getWithParams("https://www.login-service.example/logic/user/requestPhoneSmsCode", args, callback, BaseResponse.class);
    }

    /**
     * Sends the device id, the app version code and the package name (as channelId) along with the
     * phone and code. The reply stays a raw Map, so callers read returnType, uuid, sessionId,
     * userName and userIcon by key.
     */
    public static void loginByPhone(String phone, String code, Callback<Map> callback) {
        Map<String, String> args = new HashMap<>();
        args.put("phone", phone);
        args.put("code", code);
        args.put("onlyId", DeviceIds.getOnlyId(SessionConfig.getInstance().getContext()));
        args.put("appVersionCode", String.valueOf(AppVersion.getVersionCode()));
        args.put("channelId", SessionConfig.getInstance().getPackageName());
        HttpUtil.getWithParams("https://www.login-service.example/logic/user/loginByPhone", args, callback, Map.class);
    }

    /**
     * Posted as a form instead of GET. pkg is the package stored in SessionConfig, while
     * selfPackageName comes from PathChecker, so the two values can differ.
     */
    public static void requestSdkLoginAuth(Callback<MaintainBean> callback) {
        Map<String, String> args = new HashMap<>();
        args.put("uuid", SessionConfig.getInstance().getUid());
        args.put("sessionId", SessionConfig.getInstance().getSid());
        args.put("pkg", SessionConfig.getInstance().getPackageName());
        args.put("selfPackageName", PathChecker.getPackageName());
        args.put("appKey", SessionConfig.getInstance().getAppId());
        HttpUtil.postForm("https://www.login-service.example/apiserv/intermodal/v3/sdkLoginAuth", args, callback, MaintainBean.class);
    }

    public static void fetchUserInfo(Callback<Map> callback) {
        Map<String, String> args = new HashMap<>();
        args.put("uuid", SessionConfig.getInstance().getUid());
        args.put("sessionId", SessionConfig.getInstance().getSid());
        args.put("onlyId", DeviceIds.getOnlyId(SessionConfig.getInstance().getContext()));
        // Asks for the userName and userIcon fields, which LoginImpl reads back along with uuid
        // and sessionId.
        args.put("fields", "userName,userIcon");
        HttpUtil.getWithParams("https://www.login-service.example/logic/user/userInfo", args, callback, Map.class);
    }
}
