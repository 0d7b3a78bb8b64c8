/*
 * Click handler for the get button of one purchasable voucher row; it either binds the voucher
 * directly or opens the exchange dialog.
 */
package app.api.service;

import android.content.Context;
import android.view.View;

import com.meta.android.mpg.common.api.bean.Voucher;

import app.util.ClickThrottle;

public class VoucherBuyListener implements View.OnClickListener {
    public final int index;
    public final Voucher voucher;
    public final VoucherManager manager;
    public final Context context;

    public VoucherBuyListener(VoucherManager manager, int index, Voucher voucher, Context context) {
        this.manager = manager;
        this.index = index;
        this.voucher = voucher;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRepeatTap(v.getId())) {
            return;
        }
        // Stored before the request so that, on success, addReceivedVoucher removes this row from
        // the available list.
        manager.selectedIndex = index;
        // Price type 0 is bound directly through GiftApi; any other type opens the exchange dialog
        // and closes the picker popup.
        if (voucher.getPriceType() == 0) {
            GiftApi.bindVoucher(voucher.getPropId(), new GiftCallback(this));
        } else {
            ExchangeDialog.getInstance().showExchange(manager.activity, voucher, 1);
            PopupHelper.getInstance().dismissViewAsync(manager.activity, manager.rootView);
        }
    }
}
