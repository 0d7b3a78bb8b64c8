/*
 * Wraps two payment-server requests made through HttpUtil: takeOrder posts caller-built form
 * fields and maps the reply to a PayBean, and queryOrder looks up one order and maps the reply to
 * a PayResultBean.
 */
package app.api.service;

import com.meta.android.mpg.common.api.bean.PayBean;
import com.meta.android.mpg.common.api.bean.PayResultBean;

import java.util.HashMap;
import java.util.Map;

import app.http.Callback;
import app.http.HttpUtil;

public final class PayApi {

    /**
     * The params map is passed through unchanged, so the caller supplies every form field.
     */
    static void takeOrder(Map<String, String> params, final Callback<PayBean> callback) {
        HttpUtil.postForm("https://pay-api.example/apiserv/api/intermodal/takeOrderV2", params, callback,
                PayBean.class);
    }

    /**
     * Builds a one-entry query map, for example {orderId=abc}.
     */
    static void queryOrder(String orderId, final Callback<PayResultBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpUtil.getWithParams("https://pay-api.example/apiserv/api/intermodal/queryOrderV2", params, callback,
                PayResultBean.class);
    }
}
