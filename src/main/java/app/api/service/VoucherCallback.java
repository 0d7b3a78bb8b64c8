/*
 * Handles the server reply to a voucher claim made from the exchange dialog. It records the new
 * voucher id and the obtained status before the dialog shows the voucher as received.
 */
package app.api.service;

import android.text.TextUtils;

import app.http.Callback;
import app.util.UiUtil;
import com.meta.android.mpg.common.api.bean.GiftBean;

/**
 * 代金券回调
 */
public class VoucherCallback implements Callback<GiftBean> {
    public final VoucherClickListener clickListener;

    public VoucherCallback(VoucherClickListener voucherClickListener) {
        clickListener = voucherClickListener;
    }

    @Override
    public void onSuccess(GiftBean response) {
        if (response != null && response.getReturn_code() == 200
                && response.getData() != null) {
            //兑换成功
            String voucherId = response.getData().get("propNo");
            clickListener.voucher.setId(voucherId);
            clickListener.voucher.setObtainStatus(1);
            clickListener.exchangeDialog.showReceived(clickListener.activity, clickListener.voucher);
        } else {
            if (response != null && !TextUtils.isEmpty(response.getReturn_msg())) {
                UiUtil.showShortToast(clickListener.activity, response.getReturn_msg());
            } else {
                clickListener.exchangeDialog.showGetFailed(clickListener.activity);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        clickListener.exchangeDialog.showGetFailed(clickListener.activity);
    }
}
