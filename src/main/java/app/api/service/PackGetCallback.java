/*
 * Handles the server's answer to a pack claim and redraws that row's button through
 * GiftListPanel.applyGiftButton. Success stores the returned code on the pack and marks it
 * claimed. Every other outcome puts the row back in its claim look and shows the server's message
 * or a generic failure toast.
 */
package app.api.service;

import android.text.TextUtils;

import app.http.Callback;

import com.meta.android.mpg.common.api.bean.GiftBean;

import static app.core.ResourceUtil.getStringValue;
import static app.util.UiUtil.showShortToast;

public class PackGetCallback implements Callback<GiftBean> {

    /**
     * Supplies the pack, panel, context and row views that every branch redraws.
     */
    public final PackClickListener clickListener;

    public PackGetCallback(PackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(GiftBean bean) {
        // A reply with code 200 and data yields the code from the data map under propOringinal. If
        // anything in the try throws, control leaves the if chain and falls to the generic failure
        // path below, not to the return-message branch.
        if (bean != null && bean.getReturn_code() == 200 && bean.getData() != null)
            try {
                String code = bean.getData().get("propOringinal");
                clickListener.pack.setObtainStatus(1);
                clickListener.pack.setCode(code);
                GiftListPanel.applyGiftButton(clickListener.panel, clickListener.context, clickListener.get, clickListener.condition,
                        clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.codeLayout, clickListener.code, clickListener.copy, code);
                showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_success"));
                return;
            } catch (Exception ignored) {
            }
        else if (bean != null && !TextUtils.isEmpty(bean.getReturn_msg())) {
            GiftListPanel.applyGiftButton(clickListener.panel, clickListener.context, clickListener.get, clickListener.condition,
                    clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.codeLayout, clickListener.code, clickListener.copy, null);
            showShortToast(clickListener.context, bean.getReturn_msg());
            return;
        }
        // Reached by a reply that is null, not 200 or without data and carries no message, and
        // also by an exception in the success branch.
        GiftListPanel.applyGiftButton(clickListener.panel, clickListener.context, clickListener.get, clickListener.condition,
                clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.codeLayout, clickListener.code, clickListener.copy, null);
        showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }

    @Override
    public void onFailure(String msg) {
        // A transport failure ends the same way as a refused claim.
        GiftListPanel.applyGiftButton(clickListener.panel, clickListener.context, clickListener.get, clickListener.condition,
                clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.codeLayout, clickListener.code, clickListener.copy, null);
        showShortToast(clickListener.context, getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }
}
