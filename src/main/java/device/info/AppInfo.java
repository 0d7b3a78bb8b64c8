/*
 * Captures the session's user id, app key, phone and game package, plus the SDK version and
 * package name, when constructed. putInto copies them into a map under fixed snake_case keys.
 * Every field is first passed through Strings.orEmpty.
 */
package device.info;

import app.api.service.SessionConfig;
import app.core.PathChecker;
import app.util.AppVersion;
import app.util.Strings;

import java.util.Map;

/**
 * @description: 应用与 SDK 相关的字段
 */

public final class AppInfo {
    public  String uuid;       //登录用户的id
    public  String appKey;     //游戏的id
    public  String phone;      //用户的手机号

    public  String sdkVersionName; //SDK版本代号
    public  String sdkVersionCode; //SDK版本号
    public  String gamePackage;    //游戏包名
    public  String selfPackageName;    //SDK包名

    /**
     * Values are read once, here. Later changes in SessionConfig are not seen until a new AppInfo
     * is built.
     */
    public AppInfo() {
        this.uuid = Strings.orEmpty(SessionConfig.getInstance().getUid());
        this.appKey = Strings.orEmpty(SessionConfig.getInstance().getAppId());
        this.phone = Strings.orEmpty(SessionConfig.getInstance().getUserPhone());
        this.gamePackage = Strings.orEmpty(SessionConfig.getInstance().getPackageName());
        this.sdkVersionCode = Strings.orEmpty(String.valueOf(AppVersion.getVersionCode()));
        this.sdkVersionName = Strings.orEmpty(AppVersion.getVersionName());
        this.selfPackageName = Strings.orEmpty(PathChecker.getPackageName());
    }

    /**
     * Writes into the caller's map; any existing value under one of these keys is replaced.
     */
    public void putInto(Map<String, Object> map) {
        map.put("uuid", uuid);  //用户标识
        map.put("app_key", appKey);  //游戏id
        map.put("phone", phone);    //手机号
        map.put("sdk_version_name", sdkVersionName);    //sdk版本代号
        map.put("sdk_version_code", sdkVersionCode);    //SDK版本号
        map.put("game_package",gamePackage);    //游戏包名
        map.put("selfpackagename",selfPackageName); //sdk包名
    }

}
