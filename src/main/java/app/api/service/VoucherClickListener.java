package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.util.ClickThrottle;
import com.meta.android.mpg.common.api.bean.Voucher;

/**
 * 代金券点击事件
 *
 * Built by ExchangeDialog, it binds the voucher shown in the dialog. Built by GiftListPanel for a
 * claimable voucher, it holds only the button, because a claimed voucher just changes that button.
 */
public class VoucherClickListener implements View.OnClickListener {
    public final Voucher voucher;
    public final Activity activity;
    public final ExchangeDialog exchangeDialog;

    public GiftListPanel panel;
    public int index;
    public Button get;
    public Context context;

    public VoucherClickListener(ExchangeDialog exchangeDialog, Voucher voucher, Activity activity) {
        this.exchangeDialog = exchangeDialog;
        this.voucher = voucher;
        this.activity = activity;
    }

    public VoucherClickListener(GiftListPanel panel, Voucher voucher, int index, Button get, Context context) {
        this(null, voucher, null);
        this.panel = panel;
        this.index = index;
        this.get = get;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Repeat taps on the same view id are skipped, so a double tap does not bind the voucher
        // twice.
        if (ClickThrottle.isRepeatTap(view.getId())) {
            return;
        }
        // From the panel: priced vouchers go through the exchange dialog with their index
        // recorded. Free ones are claimed directly by prop id.
        if (exchangeDialog == null) {
            if (voucher.getPrice() > 0) {
                // 兑换
                GiftListPanel.setSelectedIndex(panel, index);
                ExchangeDialog.getInstance().showExchange(GiftListPanel.getActivity(panel), voucher, 0);
                PopupHelper.getInstance().dismissViewAsync(GiftListPanel.getActivity(panel), GiftListPanel.getRootView(panel));
            } else {
                GiftApi.bindVoucher(voucher.getPropId(), new VoucherGetCallback(this));
            }
            return;
        }
        // The callback keeps this listener to reach the voucher, the dialog and the activity.
        GiftApi.bindVoucher(voucher.getPropId(), new VoucherCallback(this));
    }
}
