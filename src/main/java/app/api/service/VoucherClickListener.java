package app.api.service;

import android.app.Activity;
import android.view.View;

import app.util.ClickThrottle;
import com.meta.android.mpg.common.api.bean.Voucher;

/**
 * 代金券点击事件
 *
 */
public class VoucherClickListener implements View.OnClickListener {
    public final Voucher voucher;
    public final Activity activity;
    public final ExchangeDialog exchangeDialog;

    public VoucherClickListener(ExchangeDialog exchangeDialog, Voucher voucher, Activity activity) {
        this.exchangeDialog = exchangeDialog;
        this.voucher = voucher;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Repeat taps on the same view id are skipped, so a double tap does not bind the voucher
        // twice.
        if (ClickThrottle.isRepeatTap(view.getId())) {
            return;
        }
        // The callback keeps this listener to reach the voucher, the dialog and the activity.
        GiftApi.bindVoucher(voucher.getPropId(), new VoucherCallback(this));
    }
}
