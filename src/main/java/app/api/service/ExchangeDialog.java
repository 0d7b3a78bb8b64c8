/*
 * Asks the user to confirm spending currency on a voucher or gift pack before claiming it.
 * showExchange binds the views and fills either the voucher panel or the pack panel, depending on
 * the object's runtime type. It then attaches a click listener that sends the claim request, and
 * that request's callback later calls showReceived or showGetFailed. rewardType is set on each
 * showExchange call, and showReceived uses it to decide whether the result goes to the gift list
 * or the voucher store. One shared instance keeps rootView and the bound views between calls.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ResourceUtil;
import app.util.UiUtil;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.Voucher;

import java.util.Locale;

/**
 * 代金券礼包兑换对话框
 */
public final class ExchangeDialog {
    public View rootView;

    public TextView titleTv;
    public TextView contentTv;
    public ImageView closeIv;
    public RelativeLayout packLayout;
    public TextView packNameTv;
    public TextView packTimeTv;
    public Button packGetBtn;
    public TextView packContentTv;
    public RelativeLayout voucherLayout;
    public TextView voucherAmountTv;
    public TextView voucherConditionTv;
    public TextView voucherNameTv;
    public TextView voucherTimeTv;
    public Button voucherGetBtn;
    public TextView voucherContentTv;
    public Button exchangeBtn;

    /**
     * Set by each showExchange call and read later by showReceived. A value of 0 sends the result
     * to the gift list panel and 1 sends it to the voucher store. Any other value skips both and
     * leaves the dialog open.
     */
    public int rewardType;

    public ExchangeDialog() {
    }

    public static ExchangeDialog getInstance() {
        return ExchangeDialog.Holder.get();
    }

    /**
     * Formats an amount in cents as yuan and drops trailing zero decimals. 1200 gives ￥12. 1250
     * gives yuan 12, cent 50, dot 5, fen 0, so ￥12.5. 1205 gives ￥12.05.
     */
    public final String formatPrice(int price) {
        int yuan = price / 100;
        int cent = price % 100;
        int dot = cent / 10;
        int fen = cent % 10;
        String amount;
        if (dot == 0 && fen == 0) {
            amount = String.format(Locale.CHINESE, "￥%d", yuan);
        } else if (fen == 0) {
            amount = String.format(Locale.CHINESE, "￥%d.%d", yuan, dot);
        } else {
            amount = String.format(Locale.CHINESE, "￥%d.%d%d", yuan, dot, fen);
        }
        return amount;
    }

    /**
     * Builds the cost line from a raw price and its type. Type 1 is a coin count, so 30 gives
     * -30金币. Type 2 is cents shown with two decimals, so 1250 gives -12.50元. Any other type gives
     * an empty string.
     */
    public final String formatDeduction(int value, int type) {
        if (type == 1) {
            return String.format(Locale.CHINESE, "-%d金币", value);
        } else if (type == 2) {
            return String.format(Locale.CHINESE, "-%.2f元", value / 100.0f);
        }
        return "";
    }

    /**
     * 绑定控件
     *
     * @param activity 传入activity
     */
    public final void bindViews(Activity activity) {
        // The layout is inflated only once, but every call looks the views up again, so the fields
        // always point at children of the kept root view.
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_exchange");
        }
        titleTv = rootView.findViewById(ResourceUtil.getViewId(activity, "titleTv"));
        contentTv = rootView.findViewById(ResourceUtil.getViewId(activity, "contentTv"));
        exchangeBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "exchangeBtn"));
        closeIv = rootView.findViewById(ResourceUtil.getViewId(activity, "closeIv"));
        packLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "packLayout"));
        packNameTv = rootView.findViewById(ResourceUtil.getViewId(activity, "packNameTv"));
        packTimeTv = rootView.findViewById(ResourceUtil.getViewId(activity, "packTimeTv"));
        packGetBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "packGetBtn"));
        packContentTv = rootView.findViewById(ResourceUtil.getViewId(activity, "packContentTv"));
        LinearLayout codeLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "codeLayout"));
        TextView codeTv = rootView.findViewById(ResourceUtil.getViewId(activity, "codeTv"));
        Button copyBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "copyBtn"));
        voucherLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherLayout"));
        voucherAmountTv = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherAmountTv"));
        voucherConditionTv = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherConditionTv"));
        voucherNameTv = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherNameTv"));
        voucherTimeTv = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherTimeTv"));
        voucherGetBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherGetBtn"));
        voucherContentTv = rootView.findViewById(ResourceUtil.getViewId(activity, "voucherContentTv"));
    }

    public final void showReceived(Activity activity, Object result) {
        // Greys out the button and removes its listener, so the same reward cannot be claimed a
        // second time from this dialog.
        exchangeBtn.setText(ResourceUtil.getStringValue(activity, "mpg_gift_received"));
        exchangeBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
        exchangeBtn.setOnClickListener(null);
        UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_gift_get_success"));
        if (rewardType == 0) {
            //礼包
            GiftListPanel.getInstance().onGiftReceived(result);
        } else if (rewardType == 1) {
            //代金券
            VoucherManager.getInstance().addReceivedVoucher((Voucher) result);
        } else {
            // For a reward type other than 0 or 1, the method returns here after the toast,
            // without dismissing the dialog.
            return;
        }
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
    }

    /**
     * 展示代金券或者礼包兑换
     *
     * @param activity   activity 实例
     * @param result     代金券或者礼包实例
     * @param rewardType 礼物类型
     */
    public void showExchange(final Activity activity, Object result, int rewardType) {
        // rewardType must be stored before any claim callback runs, because showReceived reads
        // this field rather than a parameter.
        this.rewardType = rewardType;
        bindViews(activity);
        exchangeBtn.setText(ResourceUtil.getStringValue(activity, "mpg_exchange"));
        exchangeBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));
        // Closing without claiming passes null to the gift list panel's onGiftReceived, then
        // dismisses the dialog.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //兑换失败
                GiftListPanel.getInstance().onGiftReceived(null);
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            }
        });
        if (result instanceof Voucher) {
            Voucher voucher = (Voucher) result;
            packLayout.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.VISIBLE);
            // Only one of the two panels is visible. Its own get button and content text are
            // hidden but keep their space, since the exchange button below makes the claim.
            voucherGetBtn.setVisibility(View.INVISIBLE);
            voucherContentTv.setVisibility(View.INVISIBLE);
            titleTv.setText(ResourceUtil.getStringValue(activity, "mpg_voucher_exchange"));
            contentTv.setText(formatDeduction(voucher.getPrice(), voucher.getPriceType()));
            // The amount shown is the voucher value when that is positive, otherwise its cut
            // amount; both are in cents.
            int amount = voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut();
            if (voucher.getTotal() > 0) {
                voucherAmountTv.setText(formatPrice(amount));
                // The threshold is passed as whole yuan using integer division, so a total of 5099
                // cents shows as 50.
                voucherConditionTv.setText(ResourceUtil.getFormattedString(activity, "mpg_voucher_threshold", voucher.getTotal() / 100));
            } else {
                voucherAmountTv.setText(formatPrice(amount));
                voucherConditionTv.setText(ResourceUtil.getStringValue(activity, "mpg_voucher_threshold_none"));
            }
            // Rewraps the formatted amount so that its first character, the ￥ sign, is drawn at 12
            // px while the digits keep the view's text size.
            SpannableString spannableString = new SpannableString(voucherAmountTv.getText());
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12);
            spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voucherAmountTv.setText(spannableString);

            voucherNameTv.setText(voucher.getName());
            voucherTimeTv.setText(voucher.getValidity());
            exchangeBtn.setOnClickListener(new VoucherClickListener(this, voucher, activity));
        } else if (result instanceof Pack) {
            Pack pack = (Pack) result;
            voucherLayout.setVisibility(View.GONE);
            packLayout.setVisibility(View.VISIBLE);
            packGetBtn.setVisibility(View.INVISIBLE);
            titleTv.setText(ResourceUtil.getStringValue(activity, "mpg_pack_exchange"));
            // Pack prices are boxed numbers, so they are unboxed here before formatting.
            contentTv.setText(formatDeduction(pack.getPrice().intValue(), pack.getPriceType().intValue()));
            packNameTv.setText(pack.getName());
            packTimeTv.setText(pack.getValidity());
            packContentTv.setText(pack.getPropDesc());
            exchangeBtn.setOnClickListener(new PackClickListener(this, pack, activity));
        } else {
            showGetFailed(activity);
        }
        PopupHelper.getInstance().showViewAsync(activity, rootView, 7);
    }

    public final void showGetFailed(Context context) {
        UiUtil.showShortToast(context, ResourceUtil.getStringValue(context, "mpg_gift_get_fail"));
    }

    public static class Holder {
        public static ExchangeDialog INSTANCE = new ExchangeDialog();

        public static ExchangeDialog get() {
            return INSTANCE;
        }
    }
}
