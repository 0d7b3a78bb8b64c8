/*
 * Holds the server endpoints used by the SDK: three relative API paths and a full notice page URL,
 * plus a mutable base URL. The getter and setter on INSTANCE read and write the same static field,
 * so a change is seen by every caller.
 */
package com.meta.metaxsdk.net;

public final class UrlConstants {
    /**
     * No leading slash, since the default base URL already ends with '/'.
     */
    public static final String URL_GET_IS_REALNAME = "apiserv/realnameauth/front/v1/getAuthStatus";
    public static final String URL_GET_REALNAME_AGE = "apiserv/realnameauth/front/v1/getAuthAge";
    public static final String URL_GET_REQUEST_REALNAME = "apiserv/realnameauth/front/v1/saveAuth";
    public static final String URL_REAL_NAME_NOTICE = "http://webcdn.sdk-host.example/app/userAgreement/metax/certification.html";
    public static final UrlConstants INSTANCE = new UrlConstants();
    public static String META_SDK_BASE_URL = "https://www.sdk-host.example/";

    private UrlConstants() {
    }

    public final String getMETA_SDK_BASE_URL() {
        return META_SDK_BASE_URL;
    }

    public final void setMETA_SDK_BASE_URL(String value) {
        META_SDK_BASE_URL = value;
    }
}
