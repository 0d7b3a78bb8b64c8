/*
 * Handles the server reply to a pack claim made from the exchange dialog. It marks the pack as
 * obtained and stores its code before the dialog shows it as received.
 */
package app.api.service;

import app.http.Callback;
import com.meta.android.mpg.common.api.bean.GiftBean;

/**
 * 礼包回调
 *
 */
public class PackCallback implements Callback<GiftBean> {
    public final PackClickListener clickListener;

    public PackCallback(PackClickListener packClickListener) {
        clickListener = packClickListener;
    }

    @Override
    public void onSuccess(GiftBean response) {
        // A reply that is null, is not code 200, or has no data produces no toast and no change.
        if (response != null && response.getReturn_code() == 200
                && response.getData() != null) {
            //兑换成功
            try {
                // If any exception occurs while updating the pack or showing the result, the
                // failure toast is shown instead.
                clickListener.pack.setObtainStatus(1);
                clickListener.pack.setCode(response.getData().get("propOringinal"));
                clickListener.exchangeDialog.showReceived(clickListener.activity, clickListener.pack);
            } catch (Exception e) {
                clickListener.exchangeDialog.showGetFailed(clickListener.activity);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        clickListener.exchangeDialog.showGetFailed(clickListener.activity);
    }
}
