package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ClickThrottle;
import com.meta.android.mpg.common.api.bean.Pack;

/**
 * 礼包点击事件
 *
 * Built by ExchangeDialog, it claims the pack shown in the dialog. Built by GiftListPanel for a
 * claimable pack, it keeps the row's views so the callback can redraw that row in place.
 */
public class PackClickListener implements View.OnClickListener {
    public final Pack pack;
    public final Activity activity;
    public final ExchangeDialog exchangeDialog;

    public GiftListPanel panel;
    public int index;
    public Context context;
    public Button get;
    public TextView condition;
    public LinearLayout codeLayout;
    public TextView code;
    public Button copy;

    public PackClickListener(ExchangeDialog exchangeDialog, Pack pack, Activity activity) {
        this.exchangeDialog = exchangeDialog;
        this.pack = pack;
        this.activity = activity;
    }

    public PackClickListener(GiftListPanel panel, Pack pack, int index, Context context, Button get, TextView condition,
                             LinearLayout codeLayout, TextView code, Button copy) {
        this(null, pack, null);
        this.panel = panel;
        this.index = index;
        this.context = context;
        this.get = get;
        this.condition = condition;
        this.codeLayout = codeLayout;
        this.code = code;
        this.copy = copy;
    }

    @Override
    public void onClick(View view) {
        // Repeat taps on the same view id are skipped, so the pack is not claimed twice.
        if (ClickThrottle.isRepeatTap(view.getId())) {
            return;
        }
        // From the panel: a priced pack opens the exchange dialog and records its index for
        // onGiftReceived, then hides the list. A free pack is claimed directly.
        if (exchangeDialog == null) {
            if (pack.getPrice() > 0) {
                GiftListPanel.setSelectedIndex(panel, index);
                ExchangeDialog.getInstance().showExchange(GiftListPanel.getActivity(panel), pack, 0);
                PopupHelper.getInstance().dismissViewAsync(GiftListPanel.getActivity(panel), GiftListPanel.getRootView(panel));
            } else {
                GiftApi.bindGiftBag(pack.getPropId(), new PackGetCallback(this));
            }
            return;
        }
        // The callback reads the pack and dialog back through this listener.
        GiftApi.bindGiftBag(pack.getPropId(), new PackCallback(this));
    }
}
