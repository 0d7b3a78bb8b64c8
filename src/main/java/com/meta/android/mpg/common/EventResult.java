/*
 * Lists the outcomes reported for SDK operations. Each value pairs a numeric code with a short
 * English message: success is code 0, and every failure has its own nonzero code.
 */
package com.meta.android.mpg.common;

import java.util.Locale;

public enum EventResult {
    SUCCESS(0, "success"),
    ERROR_CONNECTION(1, "server connection failed"),
    ERROR_UNINSTALL_METAAPP(2, "uninstall metaApp"),
    ERROR_START_METAAPP(3, "unable to start metaApp"),
    ERROR_APPKEY_INVALID(4, "appKey invalid"),
    ERROR_ACTIVITY_NULL(5, "activity is null"),
    ERROR_INIT_FAIL(6, "initialization fail"),
    ERROR_LOGIN_FAIL(7, "login fail"),
    /**
     * The codes are not in declaration order, because the login sub-failures 11–18 come before the
     * payment failures 8–10. As a result, ordinal() does not match code, so look values up by
     * code.
     */
    ERROR_LOGIN_FAIL_AUTO(11, "login fail by auto"),
    ERROR_LOGIN_FAIL_PHONE(12, "login fail by phone"),
    ERROR_LOGIN_FAIL_METAAPP(13, "login fail by metaApp"),
    ERROR_LOGIN_FAIL_BLACKLIST(14, "login fail blacklist"),
    ERROR_LOGIN_FAIL_MAINTAIN(15, "login fail server stop"),
    ERROR_LOGIN_FAIL_NO_TOKEN(16, "login fail no token"),
    ERROR_LOGIN_FAIL_REQUEST_FAIL(17, "login fail request fail"),
    ERROR_LOGIN_FAIL_REQUEST_AUTH_ERROR(18, "login fail login auth error"),
    ERROR_PAY_FAIL(8, "pay fail"),
    ERROR_PAY_TIMEOUT(9, "pay timeout"),
    ERROR_PAY_CANCEL(10, "pay cancel");

    public int code;
    public String message;

    EventResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Renders, for example, SUCCESS as {SUCCESS: 0; success}. The fixed locale keeps the %d
        // digits the same whatever the device locale is.
        return String.format(Locale.CHINA, "{%s: %d; %s}", this.name(), code, message);
    }
}
