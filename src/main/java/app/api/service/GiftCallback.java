/*
 * Handles the server reply to a voucher bind request started by VoucherBuyListener. On a 200 reply
 * with data, it marks the listener's voucher as obtained and hands it to VoucherManager. In every
 * case it shows one short toast with the outcome.
 */
package app.api.service;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.common.api.bean.GiftBean;

import app.core.ResourceUtil;
import app.http.Callback;
import app.util.UiUtil;

public class GiftCallback implements Callback<GiftBean> {
    public final VoucherBuyListener listener;

    public GiftCallback(VoucherBuyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(GiftBean responseBean) {
        String text;
        Context context = listener.context;
        // A null reply, a non-200 code or missing data all count as failure; the server's
        // return_msg is shown when it is non-empty, otherwise the fail string.
        if (responseBean == null || responseBean.getReturn_code() != 200 || responseBean.getData() == null) {
            if (responseBean == null || TextUtils.isEmpty(responseBean.getReturn_msg())) {
                text = ResourceUtil.getStringValue(listener.manager.activity, "mpg_gift_get_fail");
            } else {
                text = responseBean.getReturn_msg();
            }
        } else {
            listener.voucher.setId(responseBean.getData().get("propNo"));
            listener.voucher.setObtainStatus(1);
            listener.manager.addReceivedVoucher(listener.voucher);
            text = ResourceUtil.getStringValue(listener.manager.activity, "mpg_gift_get_success");
        }
        UiUtil.showShortToast(context, text);
    }

    @Override
    public void onFailure(String msg) {
        UiUtil.showShortToast(listener.context, ResourceUtil.getStringValue(listener.manager.activity, "mpg_gift_get_fail"));
    }
}
