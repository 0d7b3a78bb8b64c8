/*
 * Implements the real-name contract by validating arguments, building the request URL from
 * UrlConstants and handing the HTTP call to HttpRequest, together with a handler that translates
 * the reply for the caller. A null or blank argument short-circuits with code 5 and sends no
 * request. The status check first consults the preferences cache that IsRealNameHandler fills. A
 * verification submission goes out as POST form parameters.
 */
package com.meta.metaxsdk.realname;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.net.HttpRequest;
import com.meta.metaxsdk.net.UrlConstants;
import com.meta.metaxsdk.utils.LogUtil;
import com.meta.metaxsdk.utils.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * 实名认证模块
 */
public final class RealNameImpl implements IRealName {

    /**
     * URL-encodes a query value as UTF-8, e.g. "a b&c" becomes "a+b%26c"; every Java runtime
     * supports UTF-8, so the checked exception is rethrown unchecked rather than declared.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void getRealNameAge(
            String id,
            String pkgName,
            Function1<? super ResultBean, Unit> callback) {

        // The checks run before any network work, and each returns right after reporting code 5,
        // so the callback fires once.
        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(5, "id is null or blank"));
            return;
        }

        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(5, "pkgName is null or blank"));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.META_SDK_BASE_URL);
        sb.append(UrlConstants.URL_GET_REALNAME_AGE);
        // Encoding keeps characters such as & or = in the id or package name from breaking the
        // query string.
        sb.append("?uuid=").append(encodeParam(id));
        sb.append("&packageName=").append(encodeParam(pkgName));
        String url = sb.toString();
        // RealNameAgeHandler receives the HTTP outcome, parses the body and calls the caller's
        // callback.
        HttpRequest.INSTANCE.get(url, new RealNameAgeHandler(callback));
    }

    @Override
    public void isRealName(
            String id,
            String pkgName,
            Function1<? super ResultBean, Unit> callback) {

        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(5, "id is null or blank"));
            return;
        }

        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(5, "pkgName is null or blank"));
            return;
        }

        // a cached positive result skips the network request
        if (MetaX.INSTANCE.getApplication() != null &&
                PreferencesUtils.INSTANCE.getRealNameResult(
                        MetaX.INSTANCE.getApplication(),
                        id,
                        pkgName)) {
            LogUtil.d("isRealName result from cache");
            // A cache hit reports code 0 with true directly, without the server's return_msg that
            // a fresh 200 reply would carry.
            callback.invoke(new ResultBean(0, true));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.META_SDK_BASE_URL);
        sb.append(UrlConstants.URL_GET_IS_REALNAME);
        sb.append("?uuid=").append(encodeParam(id));
        sb.append("&packageName=").append(encodeParam(pkgName));
        String url = sb.toString();
        // id and pkgName go to the handler so that a successful reply is cached under the same
        // keys checked above.
        HttpRequest.INSTANCE.get(url, new IsRealNameHandler(callback, id, pkgName));

    }

    @Override
    public void startRealName(
            String id,
            String pkgName,
            String realName,
            String certId,
            Function1<? super ResultBean, Unit> callback) {
        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(5, "id is null or blank"));
            return;
        }

        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(5, "pkgName is null or blank"));
            return;
        }

        if (realName == null || StringsKt.isBlank(realName)) {
            callback.invoke(new ResultBean(5, "name is null or blank"));
            return;
        }

        if (certId == null || StringsKt.isBlank(certId)) {
            callback.invoke(new ResultBean(5, "cardNo is null or blank"));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.META_SDK_BASE_URL);
        sb.append(UrlConstants.URL_GET_REQUEST_REALNAME);
        String url = sb.toString();
        // the name and ID number go in the POST body, never in the URL
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", id);
        params.put("packageName", pkgName);
        params.put("realName", realName);
        params.put("cardNo", certId);
        // Unlike isRealName, nothing is cached for a submission; StartRealNameHandler only reports
        // the server's data flag.
        HttpRequest.INSTANCE.post(url, params, new StartRealNameHandler(callback));
    }
}
