package app.api.service;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ClickThrottle;

import com.meta.android.mpg.common.api.bean.Pack;

/**
 * Click handler for a claimable pack. It keeps the row's views so the callback can redraw that row
 * in place.
 */
public class PackClickListener implements View.OnClickListener {

    public final GiftListPanel panel;
    public final Pack pack;
    public final int i;
    public final Context context;
    public final Button get;
    public final TextView condition;
    public final LinearLayout codeLayout;
    public final TextView code;
    public final Button copy;


    public PackClickListener(GiftListPanel panel, Pack pack, int i, Context context, Button get, TextView condition,
                             LinearLayout codeLayout, TextView code, Button copy) {
        this.panel = panel;
        this.pack = pack;
        this.i = i;
        this.context = context;
        this.get = get;
        this.condition = condition;
        this.codeLayout = codeLayout;
        this.code = code;
        this.copy = copy;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id are ignored, so one tap sends at most one request.
        if (ClickThrottle.isRepeatTap(v.getId()))
            return;

        // A priced pack opens the exchange dialog and records its index for onGiftReceived, then
        // hides the list. A free pack is claimed directly.
        if (pack.getPrice() > 0) {
            GiftListPanel.setSelectedIndex(panel, i);
            ExchangeDialog.getInstance().showExchange(GiftListPanel.getActivity(panel), pack, 0);
            DialogManager.getInstance().dismissViewAsync(GiftListPanel.getActivity(panel), GiftListPanel.getRootView(panel));
        } else {
            GiftApi.bindGiftBag(pack.getPropId(), new PackGetCallback(this));
        }
    }
}
