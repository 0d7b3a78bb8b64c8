package app.api.service;

import android.app.Activity;
import android.view.View;

import app.util.ClickThrottle;
import com.meta.android.mpg.common.api.bean.Pack;

/**
 * 礼包点击事件
 *
 */
public class PackClickListener implements View.OnClickListener {
    public final Pack pack;
    public final Activity activity;
    public final ExchangeDialog exchangeDialog;

    public PackClickListener(ExchangeDialog exchangeDialog, Pack pack, Activity activity) {
        this.exchangeDialog = exchangeDialog;
        this.pack = pack;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Repeat taps on the same view id are skipped, so the pack is not claimed twice.
        if (ClickThrottle.isRepeatTap(view.getId())) {
            return;
        }
        // The callback reads the pack and dialog back through this listener.
        GiftApi.bindGiftBag(pack.getPropId(), new PackCallback(this));
    }
}
