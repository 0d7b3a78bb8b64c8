/*
 * Reads the answer to a voucher claim; only the listener's voucher bean and its button change, and
 * the panel's lists are not redrawn.
 */
package app.api.service;

import android.text.TextUtils;

import app.http.Callback;

import com.meta.android.mpg.common.api.bean.GiftBean;

import static app.core.ResourceUtil.getDrawableId;
import static app.core.ResourceUtil.getStringValue;
import static app.util.UiUtil.showShortToast;

/**
 * Updates the tapped button and marks the voucher claimed, as the server answered.
 */
public class VoucherGetCallback implements Callback<GiftBean> {

    /**
     * Source of the voucher, button, context and panel used by both methods.
     */
    public final VoucherClickListener clickListener;

    public VoucherGetCallback(VoucherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(GiftBean bean) {
        if (bean != null && bean.getReturn_code() == 200 && bean.getData() != null) {
            // The server's propNo becomes the voucher id before the status changes to 1.
            clickListener.voucher.setId(bean.getData().get("propNo"));
            clickListener.voucher.setObtainStatus(1);
            clickListener.get.setText(getStringValue(clickListener.context, "mpg_gift_received"));
            clickListener.get.setBackgroundResource(getDrawableId(GiftListPanel.getActivity(clickListener.panel), "mpg_btn_big_round_rect_gray"));
            // Clearing the listener stops the same button from sending a second claim.
            clickListener.get.setOnClickListener(null);
            showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_success"));
        } else if (bean != null && !TextUtils.isEmpty(bean.getReturn_msg())) {
            // The failure branches leave the button as it is and only show a toast: the server's
            // message when one is present, otherwise the generic failure text.
            showShortToast(clickListener.context, bean.getReturn_msg());
        } else {
            showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_fail"));
        }
    }

    @Override
    public void onFailure(String msg) {
        showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }
}
