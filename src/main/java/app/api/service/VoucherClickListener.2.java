package app.api.service;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.util.ClickThrottle;

import com.meta.android.mpg.common.api.bean.Voucher;

/**
 * Click handler for a claimable voucher. It holds only the button, because a claimed voucher just
 * changes that button.
 */
public class VoucherClickListener implements View.OnClickListener {

    public final GiftListPanel panel;
    public final Voucher voucher;
    public final int i;
    public final Button get;
    public final Context context;


    public VoucherClickListener(GiftListPanel panel, Voucher voucher, int i, Button get, Context context) {
        this.panel = panel;
        this.voucher = voucher;
        this.i = i;
        this.get = get;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRepeatTap(v.getId()))
            return;

        // Priced vouchers go through the exchange dialog with their index recorded. Free ones are
        // claimed directly by prop id.
        if (voucher.getPrice() > 0) {
            // 兑换
            GiftListPanel.setSelectedIndex(panel, i);
            ExchangeDialog.getInstance().showExchange(GiftListPanel.getActivity(panel), voucher, 0);
            DialogManager.getInstance().dismissViewAsync(GiftListPanel.getActivity(panel), GiftListPanel.getRootView(panel));
        } else {
            GiftApi.bindVoucher(voucher.getPropId(), new VoucherGetCallback(this));
        }
    }
}
