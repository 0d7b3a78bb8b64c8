package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.Map;

/**
 * Order answer; data holds orderId and either payUrl and refer (web pay) or parm (Alipay).
 */
public class PayBean extends BaseResponse {

    /**
     * Keys are read by name; a missing key gives null from get.
     */
    public Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
