/*
 * Builds the voucher picker popup from three lists (received, available and locked) that
 * loadVouchers fetches and stores in item. show binds the close and select buttons and calls
 * refreshViews. refreshViews rebuilds each section or, with nothing to list, dismisses the popup
 * and puts PayView in its no-voucher state. Each row's behaviour follows its obtain status: 1
 * toggles the selection, 2 carries a VoucherBuyListener, and 3 is shown locked. A successful
 * purchase returns through addReceivedVoucher, which moves the voucher to the received list and
 * re-renders.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.Voucher;

import app.core.ResourceUtil;
import app.http.Callback;
import app.util.ClickThrottle;
import app.util.ScreenUtil;
import app.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Singleton behind the voucher picker popup. It keeps the last loaded voucher lists in item and
 * reuses one inflated rootView across show calls from the same activity.
 */
public class VoucherManager {
    /**
     * Null after a failed load, which makes refreshViews fall back to PayView's no-voucher state.
     */
    public AllVoucherBean.Item item;
    public View rootView;
    public ImageView closeIv;
    public LinearLayout receivedLayout;
    public LinearLayout availableLayout;
    public LinearLayout lockedLayout;
    public Button selectButton;
    public Activity activity;
    /**
     * Compared by id, not by reference; the select button hands it, possibly null, to PayView.
     */
    public Voucher selectedVoucher;
    /**
     * Compared with each received voucher's total; a voucher whose total exceeds it cannot be
     * selected.
     */
    public int userAmount;
    /**
     * Position in the available list of the voucher being bought; set to -1 once that row has been
     * removed.
     */
    public int selectedIndex;
    /**
     * Built once and shared by every row, so its 8 dp margin is converted with the activity of the
     * first call.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    public VoucherManager() {
    }

    public static VoucherManager getInstance() {
        return VoucherManager.Holder.getInstance();
    }

    /**
     * Fields are set before findViews because it inflates against activity. The listeners are
     * rebound on every call, since findViews may have produced a new view. The vouchers shown come
     * from item as left by the last loadVouchers or addReceivedVoucher.
     */
    public void show(Activity activity, Voucher voucher, int userAmount) {
        this.activity = activity;
        this.selectedVoucher = voucher;
        this.userAmount = userAmount;
        findViews();
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves PayView untouched, so any change to the selection is dropped.
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRepeatTap(v.getId())) {
                    return;
                }
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                // PayView gets the current pick, which is null if the user cleared it.
                PayView.getInstance().updateVoucher(selectedVoucher);
            }
        });
        refreshViews();
    }

    public void addReceivedVoucher(Voucher voucher) {
        if (item != null) {
            if (item.getReceived() != null) {
                // New vouchers go to the top of the received list.
                item.getReceived().add(0, voucher);
            } else {
                // Wrapped in an ArrayList because Collections.singletonList is immutable, and a
                // later add(0, ...) on it would throw.
                item.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
            }
            // 在可用商品列表中移除对应商品
            if (item.getAvailable() != null && selectedIndex >= 0 && selectedIndex < item.getAvailable().size()) {
                item.getAvailable().remove(selectedIndex);
                // Cleared so a repeated call cannot remove a second, unrelated row.
                selectedIndex = -1;
            }
        } else {
            // Without a prior load, a new item is created holding just this voucher in its
            // received list.
            item = new AllVoucherBean.Item();
            item.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
        }
        refreshViews();
    }

    /**
     * Every failure path, including a non-200 reply or missing data, clears item and reports
     * onFailure with an empty message, so callers never see server text.
     */
    public void loadVouchers(final Callback<AllVoucherBean.Item> callback) {
        GiftApi.listVouchers(new Callback<AllVoucherBean>() {
            @Override
            public void onSuccess(AllVoucherBean model) {
                if (model == null || model.getReturn_code() != 200 || model.getData() == null) {
                    item = null;
                    if (callback != null) {
                        callback.onFailure("");
                    }
                    return;
                }
                item = model.getData();
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(String msg) {
                item = null;
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });
    }

    public final void refreshViews() {
        // Either no data or three empty lists dismisses the picker and switches PayView to its
        // no-voucher state.
        if (item == null) {
            displayDialog();
            return;
        }
        if (isEmptyList(item.getReceived()) && isEmptyList(item.getAvailable()) && isEmptyList(item.getLocked())) {
            displayDialog();
            return;
        }
        List<Voucher> vouchers = item.getReceived();
        boolean empty = isEmptyList(vouchers);
        if (empty) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            // Child 0 is the section header; the rows after it, from the previous render, are
            // removed before rebuilding.
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            int i = 0;
            for (Voucher item : vouchers) {
                // The index advances even for skipped rows, so it always matches the voucher's
                // position in its source list, which addReceivedVoucher relies on for the
                // available list.
                View child = createVoucherView(activity, item, i++);
                if (child != null) {
                    receivedLayout.addView(child, getItemLayoutParams());
                }
            }
        }

        vouchers = item.getAvailable();
        if (isEmptyList(vouchers)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int i = 0;
            for (Voucher item : vouchers) {
                View child = createVoucherView(activity, item, i++);
                if (child != null) {
                    availableLayout.addView(child, getItemLayoutParams());
                }
            }
        }

        vouchers = item.getLocked();
        if (isEmptyList(vouchers)) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            lockedLayout.removeViews(1, lockedLayout.getChildCount() - 1);
            int i = 0;
            for (Voucher item : vouchers) {
                View child = createVoucherView(activity, item, i++);
                if (child != null) {
                    lockedLayout.addView(child, getItemLayoutParams());
                }
            }
        }

        // The popup is shown only after all three sections are rebuilt.
        PopupHelper.getInstance().showViewAsync(activity, rootView, 6);
    }

    /**
     * Returns null for any obtain status other than 1, 2 or 3, and callers skip such vouchers. The
     * view is inflated from the activity field; context is used only for the threshold text and
     * the buy listener.
     */
    public final View createVoucherView(Context context, Voucher voucher, int index) {
        View child = ResourceUtil.inflateLayout(activity, "mpg_view_item_voucher");
        // updateSelectIcons reads each row's voucher back from its tag.
        child.setTag(voucher);

        RelativeLayout voucherLayout = child.findViewById(ResourceUtil.getViewId(activity, "voucherLayout"));
        LinearLayout voucherInLeft = child.findViewById(ResourceUtil.getViewId(activity, "voucherInLeft"));
        TextView amountTv = child.findViewById(ResourceUtil.getViewId(activity, "voucherAmountTv"));
        TextView conditionTv = child.findViewById(ResourceUtil.getViewId(activity, "voucherConditionTv"));
        TextView nameTv = child.findViewById(ResourceUtil.getViewId(activity, "voucherNameTv"));
        TextView timeTv = child.findViewById(ResourceUtil.getViewId(activity, "voucherTimeTv"));
        final LinearLayout getLayout = child.findViewById(ResourceUtil.getViewId(activity, "voucherGetLayout"));
        final Button getBtn = child.findViewById(ResourceUtil.getViewId(activity, "voucherGetBtn"));
        final TextView contentTv = child.findViewById(ResourceUtil.getViewId(activity, "voucherContentTv"));
        final ImageView lockedIv = child.findViewById(ResourceUtil.getViewId(activity, "lockedIv"));
        final ImageView selectIv = child.findViewById(ResourceUtil.getViewId(activity, "selectIv"));
        // A voucher without a positive value falls back to its cut amount; both are in cents, as
        // formatAmount shows.
        int value = voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut();
        // The threshold total is in cents and divided with integer division, so 1999 shows as 19.
        String text = voucher.getTotal() > 0
                ? ResourceUtil.getFormattedString(context, "mpg_voucher_threshold", voucher.getTotal() / 100)
                : ResourceUtil.getStringValue(activity, "mpg_voucher_threshold_none");
        if (voucher.getTotal() > 0) {
            amountTv.setText(formatAmount(value));
            conditionTv.setText(text);
        } else {
            amountTv.setText(formatAmount(value));
            conditionTv.setText(text);
        }
        // 货币符号使用小号字体
        Spannable spannable = new SpannableString(amountTv.getText());
        // AbsoluteSizeSpan with a bare int sizes in pixels, and it covers only index 0, the
        // currency sign that formatAmount puts first.
        spannable.setSpan(new AbsoluteSizeSpan(12), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountTv.setText(spannable);

        nameTv.setText(voucher.getName());
        timeTv.setText(voucher.getValidity());
        if (1 == voucher.getObtainStatus()) {
            getLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.GONE);
            selectIv.setVisibility(View.VISIBLE);
            // The icon shows whether this row matches the current selection by id.
            selectIv.setImageResource(ResourceUtil.getDrawableId(activity,
                    selectedVoucher != null && selectedVoucher.getId().equals(voucher.getId())
                            ? "mpg_icon_selected" : "mpg_icon_unselected"));
            voucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a voucher whose total exceeds userAmount only shows the limit
                    // toast. Otherwise it selects the voucher, or clears the selection if this
                    // voucher was already chosen.
                    if (voucher.getTotal() > userAmount) {
                        UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_voucher_limit"));
                        return;
                    }
                    if (selectedVoucher == null || !selectedVoucher.getId().equals(voucher.getId())) {
                        selectedVoucher = voucher;
                    } else {
                        selectedVoucher = null;
                    }
                    // Repaints the icons in place instead of rebuilding the list.
                    updateSelectIcons();
                }
            });
        } else if (2 == voucher.getObtainStatus()) {
            getLayout.setVisibility(View.VISIBLE);
            // Price label; for example, type 2 with price 150 gives -1.50元.
            contentTv.setText(formatPriceLabel(voucher.getPrice(), voucher.getPriceType()));
            // The listener keeps index so that a successful purchase can remove this row from the
            // available list.
            VoucherBuyListener listener = new VoucherBuyListener(this, index, voucher, context);
            getBtn.setOnClickListener(listener);
        } else if (3 == voucher.getObtainStatus()) {
            // Locked rows get no click handler and a greyed left block with white text.
            getLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.VISIBLE);
            voucherInLeft.setBackgroundColor(Color.parseColor("#CCCCCC"));
            amountTv.setTextColor(Color.parseColor("#FFFFFF"));
            conditionTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            return null;
        }
        return child;
    }

    /**
     * Splits cents into yuan, jiao and fen and drops trailing zeros: 1200 gives ￥12, 1250 gives
     * ￥12.5 (jiao 5, fen 0), and 1205 gives ￥12.05 (jiao 0, fen 5).
     */
    public final String formatAmount(int val) {
        int yuan = val / 100;
        int decimal = val % 100;
        int jiao = decimal / 10;
        int fen = decimal % 10;
        if (jiao == 0 && fen == 0) {
            return String.format(Locale.CHINESE, "￥%d", yuan);
        } else if (fen == 0) {
            return String.format(Locale.CHINESE, "￥%d.%d", yuan, jiao);
        } else {
            return String.format(Locale.CHINESE, "￥%d.%d%d", yuan, jiao, fen);
        }
    }

    /**
     * Type 1 prints the price as a whole count (30 gives -30金币). Type 2 treats it as cents and
     * prints two decimals. Other types yield an empty label.
     */
    public final String formatPriceLabel(int price, int type) {
        if (type == 1) {
            return String.format(Locale.CHINESE, "-%d金币", price);
        } else if (type == 2) {
            return String.format(Locale.CHINESE, "-%.2f元", price / 100F);
        } else {
            return "";
        }
    }

    public final LinearLayout.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = ScreenUtil.dpToPx(activity, 8.0F);
        }
        return itemLayoutParams;
    }

    /**
     * The layout is inflated once per activity; the view lookups repeat on each call.
     */
    public final void findViews() {
        // The cached view's context is the activity it was inflated with, so a different activity
        // forces a fresh inflation.
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_select_voucher");
        }
        // Re-running the lookups keeps the widget fields pointing into the current rootView.
        closeIv = rootView.findViewById(ResourceUtil.getViewId(activity, "closeIv"));
        receivedLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "receivedLayout"));
        selectButton = rootView.findViewById(ResourceUtil.getViewId(activity, "selectBtn"));
        availableLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "availableLayout"));
        lockedLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "lockedLayout"));
    }

    public final boolean isEmptyList(List list) {
        // Null and empty are treated alike throughout refreshViews.
        return list == null || list.size() == 0;
    }

    /**
     * Used by refreshViews when there is nothing to list.
     */
    public final void displayDialog() {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        PayView.getInstance().showNoVoucher();
    }

    /**
     * Child 0 of the received section is the header; each later row holds its voucher as its tag.
     */
    public final void updateSelectIcons() {
        for (int i = 1; i < receivedLayout.getChildCount(); ++i) {
            View child = receivedLayout.getChildAt(i);
            ImageView selectIcon = child.findViewById(ResourceUtil.getViewId(activity, "selectIv"));
            // The cast depends on createVoucherView having tagged every row with its Voucher.
            Voucher voucher = (Voucher) child.getTag();
            selectIcon.setImageResource(ResourceUtil.getDrawableId(activity,
                    selectedVoucher != null && selectedVoucher.getId().equals(voucher.getId())
                            ? "mpg_icon_selected" : "mpg_icon_unselected"));
        }
    }

    public static class Holder {
        /**
         * Created eagerly, so every caller shares the lists, views and selection held here.
         */
        public static VoucherManager instance = new VoucherManager();

        public static VoucherManager getInstance() {
            return instance;
        }
    }
}
