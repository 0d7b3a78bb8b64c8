/*
 * Builds and fills one pop-up panel that lists gift packs or vouchers in received, available and,
 * for vouchers only, locked groups. loadGifts inflates and binds the root view, then asks GiftApi
 * for one of the two lists. On a reply with code 200 and data it stores the item and calls
 * refreshVouchers or refreshPacks, which rebuild each group's rows through createVoucherView or
 * createPackView and then show the popup. Any empty or failed result goes through showToast, which
 * dismisses the popup and shows a tip instead. State carries over between calls: activity, views,
 * the last fetched items and selectedIndex, which onGiftReceived uses to move a claimed entry from
 * available to received before redrawing.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.core.ResourceUtil;
import app.http.Callback;
import app.util.ScreenUtil;
import app.util.UiUtil;

import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.Voucher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static app.core.ResourceUtil.getDrawableId;
import static app.core.ResourceUtil.getFormattedString;
import static app.core.ResourceUtil.getStringValue;
import static app.core.ResourceUtil.getViewId;
import static app.core.ResourceUtil.inflateLayout;
import static app.util.UiUtil.showShortToast;

/**
 * Used as one shared instance through getInstance; the static forwarding methods below let other
 * classes, such as the shown claim callbacks, reach its state and helpers.
 */
public final class GiftListPanel {

    public LinearLayout availableLayout;
    public LayoutParams itemLayoutParams;
    public Activity activity;
    public View rootView;

    /**
     * Last voucher lists, either from the server or built by onGiftReceived; refreshVouchers shows
     * the empty tip when this is null.
     */
    public AllVoucherBean.Item voucherItem;
    /**
     * Last pack lists, filled the same way as voucherItem and read by refreshPacks.
     */
    public AllPackBean.Item packItem;
    public TextView titleView;

    /**
     * -1 means no selection; it is reset on each loadGifts and again after onGiftReceived removes
     * that index from the available list.
     */
    public int selectedIndex; // 选中兑换的 item 下标
    public LinearLayout receivedLayout;
    public LinearLayout lockedLayout;
    public ImageView closeView;

    /**
     * The static forwarders take the panel explicitly, and the setters return the value they store
     * so a caller can assign and use it in one expression.
     */
    public static int setSelectedIndex(GiftListPanel panel, int selectedIndex) {
        panel.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static View getRootView(GiftListPanel panel) {
        return panel.rootView;
    }

    public static AllPackBean.Item setPackItem(GiftListPanel panel, AllPackBean.Item packItem) {
        panel.packItem = packItem;
        return packItem;
    }

    public static AllVoucherBean.Item setVoucherItem(GiftListPanel panel, AllVoucherBean.Item voucherItem) {
        panel.voucherItem = voucherItem;
        return voucherItem;
    }

    /**
     * PackGetCallback calls this to redraw a pack row's button after a claim attempt.
     */
    public static void applyGiftButton(GiftListPanel panel, Context context, Button get, TextView condition, int price,
                                       int priceType, LinearLayout codeLayout, TextView code, Button copy,
                                       String codeStr) {
        panel.bindGiftButton(context, get, condition, price, priceType, codeLayout, code, copy, codeStr);
    }

    public static void showMessage(GiftListPanel panel, String msg, int type) {
        panel.showToast(msg, type);
    }

    public static void triggerVoucherRefresh(GiftListPanel panel) {
        panel.refreshVouchers();
    }

    public static void triggerPackRefresh(GiftListPanel panel) {
        panel.refreshPacks();
    }

    public static Activity getActivity(GiftListPanel panel) {
        return panel.activity;
    }

    /**
     * Child views are looked up with the activity field, so loadGifts must have set it first. Any
     * obtain status other than 1 or 2 returns null, and the refresh loops skip null rows, so such
     * packs are not listed.
     */
    public View createPackView(Context context, Pack bean, int index) {
        View view = inflateLayout(context, "mpg_view_item_pack");

        TextView name = view.findViewById(getViewId(activity, "packNameTv"));
        TextView time = view.findViewById(getViewId(activity, "packTimeTv"));
        Button get = view.findViewById(getViewId(activity, "packGetBtn"));
        TextView condition = view.findViewById(getViewId(activity, "packConditionTv"));
        TextView content = view.findViewById(getViewId(activity, "packContentTv"));
        LinearLayout codeLayout = view.findViewById(getViewId(activity, "codeLayout"));
        TextView code = view.findViewById(getViewId(activity, "codeTv"));
        Button copy = view.findViewById(getViewId(activity, "copyBtn"));

        name.setText(bean.getName());
        time.setText(bean.getValidity());
        content.setText(bean.getPropDesc());
        // Status 1 is a claimed pack, so its stored code is bound. If that code is null or empty,
        // bindGiftButton falls back to the claim look, and no tap listener is attached on this
        // path.
        if (1 == bean.getObtainStatus()) {
            // 已领取
            bindGiftButton(context, get, condition, bean.getPrice(), bean.getPriceType(), codeLayout, code, copy,
                    bean.getCode());
        } else if (2 == bean.getObtainStatus()) {
            // 未领取
            bindGiftButton(context, get, condition, bean.getPrice(), bean.getPriceType(), codeLayout, code, copy, null);
            // The listener gets this panel, the pack, its position in the list being drawn and the
            // row's own views.
            get.setOnClickListener(new PackClickListener(this, bean, index, context, get, condition, codeLayout, code,
                    copy));
        } else
            return null;
        return view;
    }

    /**
     * Status 1 hides the claim area and the lock icon, 2 shows the claim button with its price,
     * and 3 shows the lock and recolours the left block and text. Any other status returns null,
     * and the row is skipped.
     */
    public View createVoucherView(Context context, Voucher bean, int index) {
        View view = inflateLayout(context, "mpg_view_item_voucher");

        LinearLayout imageLayout = view.findViewById(getViewId(activity, "voucherInLeft"));
        TextView amount = view.findViewById(getViewId(activity, "voucherAmountTv"));
        TextView condition = view.findViewById(getViewId(activity, "voucherConditionTv"));
        TextView tag = view.findViewById(getViewId(activity, "voucherNameTv"));
        TextView time = view.findViewById(getViewId(activity, "voucherTimeTv"));
        LinearLayout getLayout = view.findViewById(getViewId(activity, "voucherGetLayout"));
        Button get = view.findViewById(getViewId(activity, "voucherGetBtn"));
        TextView getHint = view.findViewById(getViewId(activity, "voucherContentTv"));
        ImageView locked = view.findViewById(getViewId(activity, "lockedIv"));

        // A positive value wins over cut, so value 500 with cut 300 shows ￥5.
        int cut = bean.getValue() > 0 ? bean.getValue() : bean.getCut();
        int total = bean.getTotal();

        amount.setText(formatAmount(cut));

        // The threshold is shown in whole yuan by integer division, so a total of 2550 passes 25.
        // A total of 0 or less uses the no-threshold text.
        condition.setText(total > 0
                ? getFormattedString(context,
                "mpg_voucher_threshold", bean.getTotal() / 100)
                : getStringValue(context,
                "mpg_voucher_threshold_none"));

        // 把 "￥" 符号字体调小
        Spannable spannable = new SpannableString(amount.getText());
        // Index 0 is always the currency sign, because every formatAmount branch starts with it.
        // AbsoluteSizeSpan(12) is measured in pixels.
        spannable.setSpan(new AbsoluteSizeSpan(12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amount.setText(spannable);

        tag.setText(bean.getName());
        time.setText(bean.getValidity());

        if (1 == bean.getObtainStatus()) {
            getLayout.setVisibility(View.GONE);
            locked.setVisibility(View.GONE);
        } else if (2 == bean.getObtainStatus()) {
            getLayout.setVisibility(View.VISIBLE);
            getHint.setText(formatDeduction(bean.getPrice(), bean.getPriceType()));
            // Only available vouchers get a tap listener, which receives this panel, the voucher
            // and its index.
            get.setOnClickListener(new VoucherClickListener(this, bean, index, get, context));
        } else if (3 == bean.getObtainStatus()) {
            getLayout.setVisibility(View.GONE);
            locked.setVisibility(View.VISIBLE);
            imageLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            amount.setTextColor(Color.parseColor("#FFFFFF"));
            condition.setTextColor(Color.parseColor("#FFFFFF"));
        } else
            return null;
        return view;
    }

    /**
     * Converts an amount in fen to a yuan string and drops trailing zero decimals. For example,
     * 1200 gives ￥12, 1250 gives ￥12.5 and 1205 gives ￥12.05.
     */
    public String formatAmount(int money) {
        int yuan = money / 100;
        int cents = money % 100;
        int jiao = cents / 10;
        int fen = cents % 10;
        if (jiao == 0 && fen == 0)
            return String.format(Locale.CHINESE, "￥%d", yuan);

        if (fen == 0)
            return String.format(Locale.CHINESE, "￥%d.%d", yuan, jiao);

        return String.format(Locale.CHINESE, "￥%d.%d%d", yuan, jiao, fen);
    }

    // 抵扣
    public String formatDeduction(int money, int type) {
        if (type == 1)
            return String.format(Locale.CHINESE, "-%d金币", money);
        if (type == 2)
            return String.format(Locale.CHINESE, "-%.2f元", (float) money / 100);
        return "";
    }

    /**
     * Packs have no locked group, so lockedLayout is hidden on every successful refresh. A null
     * list is treated the same as an empty one.
     */
    public void refreshPacks() {
        if (packItem == null) {
            showToast(getStringValue(activity, "mpg_pack_null"), 1);
            return;
        }
        if (isEmpty(packItem.getReceived()) && isEmpty(packItem.getAvailable())) {
            showToast(getStringValue(activity, "mpg_pack_null"), 1);
            return;
        }

        lockedLayout.setVisibility(View.GONE);

        List<Pack> received = packItem.getReceived();
        if (isEmpty(received))
            receivedLayout.setVisibility(View.GONE);
        else {
            receivedLayout.setVisibility(View.VISIBLE);
            int index = 0;
            // Keeps child 0 of the group and removes every row after it, so repeated refreshes do
            // not stack old rows. Each group below uses the same pattern.
            int removeCount = receivedLayout.getChildCount() - 1;
            receivedLayout.removeViews(1, removeCount);
            for (Pack pack : received) {
                // index follows the position in the source list and also counts rows that
                // createPackView drops.
                View view = createPackView(activity, pack, index++);
                if (view != null)
                    receivedLayout.addView(view, getItemLayoutParams());
            }
        }

        List<Pack> available = packItem.getAvailable();
        if (isEmpty(available))
            availableLayout.setVisibility(View.GONE);
        else {
            availableLayout.setVisibility(View.VISIBLE);
            int index = 0;
            int removeCount = availableLayout.getChildCount() - 1;
            availableLayout.removeViews(1, removeCount);
            for (Pack pack : available) {
                View view = createPackView(activity, pack, index++);
                if (view != null)
                    availableLayout.addView(view, getItemLayoutParams());
            }
        }

        // The popup is shown only after all groups are rebuilt.
        PopupHelper.getInstance().showViewAsync(activity, rootView, 6);
    }


    /**
     * Inflates the root layout only when none exists yet and reuses it afterwards, but looks up
     * the child views again on every call.
     */
    public void bindViews(Activity activity) {
        if (rootView == null)
            rootView = inflateLayout(activity, "mpg_view_gift_list");

        titleView = rootView.findViewById(getViewId(activity, "titleTv"));

        receivedLayout = rootView.findViewById(getViewId(activity, "receivedLayout"));
        availableLayout = rootView.findViewById(getViewId(activity, "availableLayout"));
        lockedLayout = rootView.findViewById(getViewId(activity, "lockedLayout"));
        closeView = rootView.findViewById(getViewId(activity, "closeIv"));
    }

    /**
     * Must run before any refresh, because it sets activity, which the view lookups, resources and
     * shared layout params depend on.
     */
    public void loadGifts(Activity activity, boolean isVoucher) {
        this.activity = activity;
        bindViews(activity);
        // Clears any selection left over from an earlier opening.
        selectedIndex = -1;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            }
        });
        if (isVoucher) {
            titleView.setText(getStringValue(activity, "mpg_voucher"));
            GiftApi.listVouchers(new Callback<AllVoucherBean>() {
                @Override
                public void onSuccess(AllVoucherBean allVoucherBean) {
                    // Anything other than a non-null reply with code 200 and data is shown as an
                    // empty list.
                    if (allVoucherBean == null || allVoucherBean.getReturn_code() != 200 || allVoucherBean.getData() == null) {
                        showMessage(GiftListPanel.this, ResourceUtil.getStringValue(activity, "mpg_voucher_null"), 2);
                        return;
                    }

                    // Replaces the cached item entirely, which drops any earlier local changes
                    // made by onGiftReceived.
                    voucherItem = allVoucherBean.getData();
                    triggerVoucherRefresh(GiftListPanel.this);
                }

                @Override
                public void onFailure(String msg) {
                    showMessage(GiftListPanel.this, ResourceUtil.getStringValue(activity, "mpg_voucher_null"), 2);
                }
            });
        } else {
            titleView.setText(getStringValue(activity, "mpg_pack"));
            GiftApi.listGiftBags(new Callback<AllPackBean>() {
                @Override
                public void onSuccess(AllPackBean allPackBean) {
                    if (allPackBean == null || allPackBean.getReturn_code() != 200 || allPackBean.getData() == null) {
                        showMessage(GiftListPanel.this, ResourceUtil.getStringValue(activity, "mpg_pack_null"), 1);
                        return;
                    }

                    packItem = allPackBean.getData();
                    triggerPackRefresh(GiftListPanel.this);
                }

                @Override
                public void onFailure(String msg) {
                    showMessage(GiftListPanel.this, ResourceUtil.getStringValue(activity, "mpg_pack_null"), 1);
                }
            });
        }
    }

    /**
     * A non-empty codeStr gives a grey received button with no tap action, plus a visible code and
     * copy button. A null or empty codeStr gives the claim look with the deduction label and hides
     * the code. The claim branch leaves get's click listener as it was.
     */
    public void bindGiftButton(final Context context, Button get, TextView condition, int price, int priceType,
                               LinearLayout codeLayout, TextView code, Button copy, final String codeStr) {
        if (codeStr != null && codeStr.length() > 0) {
            get.setText(getStringValue(context, "mpg_gift_received"));
            get.setBackgroundResource(getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
            get.setOnClickListener(null);
            condition.setText("");
            codeLayout.setVisibility(View.VISIBLE);
            code.setText(codeStr);
            // The listener captures codeStr, so copying always uses the code bound at this call.
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.copyToClipboard(context, codeStr);
                    showShortToast(context, getStringValue(context, "mpg_copy_code_toast"));
                }
            });
        } else {
            get.setText(getStringValue(context, "mpg_get_right_now"));
            get.setBackgroundResource(getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));
            condition.setText(formatDeduction(price, priceType));
            codeLayout.setVisibility(View.GONE);
            code.setText("");
            copy.setOnClickListener(null);
        }
    }

    /**
     * A null argument adds nothing, and the popup is simply shown again. A Voucher or Pack is
     * inserted first in its received list, and objects of any other type are ignored.
     */
    public void onGiftReceived(Object o) {
        if (o == null) {
            PopupHelper.getInstance().showViewAsync(activity, rootView, 6);
            return;
        }

        if (o instanceof Voucher) {
            Voucher voucher = (Voucher) o;
            if (voucherItem != null) {
                if (voucherItem.getReceived() != null)
                    voucherItem.getReceived().add(0, voucher);
                else
                    voucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));

                // Removes the available entry at selectedIndex only when it is in range, then
                // clears the index so a repeated call removes nothing. For example, selectedIndex
                // 2 with 3 available removes the third entry, while -1 removes none.
                if (voucherItem.getAvailable() != null && selectedIndex >= 0 && selectedIndex < voucherItem.getAvailable().size()) {
                    voucherItem.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                // With no cached item yet, a new one is made that holds only this voucher in its
                // received list.
                voucherItem = new AllVoucherBean.Item();
                voucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
            }
            refreshVouchers();
        } else if (o instanceof Pack) {
            Pack pack = (Pack) o;
            if (packItem != null) {
                if (packItem.getReceived() != null)
                    packItem.getReceived().add(0, pack);
                else
                    packItem.setReceived(new ArrayList<>(Collections.singletonList(pack)));

                if (packItem.getAvailable() != null && selectedIndex >= 0 && selectedIndex < packItem.getAvailable().size()) {
                    packItem.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                packItem = new AllPackBean.Item();
                packItem.setReceived(new ArrayList<>(Collections.singletonList(pack)));
            }
            refreshPacks();
        }
    }

    /**
     * type is passed through unchanged; this class uses 1 for packs and 2 for vouchers.
     */
    public void showToast(String msg, int type) {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        FloatBallManager.getInstance().showNullTip(msg, type);
    }

    public boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Follows the same flow as refreshPacks with an extra locked group. The empty tip appears only
     * when all three lists are null or empty.
     */
    public void refreshVouchers() {
        if (voucherItem == null) {
            showToast(getStringValue(activity, "mpg_voucher_null"), 2);
            return;
        }
        if (isEmpty(voucherItem.getReceived()) && isEmpty(voucherItem.getAvailable()) &&
                isEmpty(voucherItem.getLocked())) {
            showToast(getStringValue(activity, "mpg_voucher_null"), 2);
            return;
        }

        List<Voucher> received = voucherItem.getReceived();
        if (isEmpty(received))
            receivedLayout.setVisibility(View.GONE);
        else {
            receivedLayout.setVisibility(View.VISIBLE);
            int index = 0;
            int removeCount = receivedLayout.getChildCount() - 1;
            receivedLayout.removeViews(1, removeCount);
            for (Voucher voucher : received) {
                View view = createVoucherView(activity, voucher, index++);
                if (view != null)
                    receivedLayout.addView(view, getItemLayoutParams());
            }
        }

        List<Voucher> available = voucherItem.getAvailable();
        if (isEmpty(available))
            availableLayout.setVisibility(View.GONE);
        else {
            availableLayout.setVisibility(View.VISIBLE);
            int index = 0;
            int removeCount = availableLayout.getChildCount() - 1;
            availableLayout.removeViews(1, removeCount);
            for (Voucher voucher : available) {
                View view = createVoucherView(activity, voucher, index++);
                if (view != null)
                    availableLayout.addView(view, getItemLayoutParams());
            }
        }

        List<Voucher> locked = voucherItem.getLocked();
        if (isEmpty(locked))
            lockedLayout.setVisibility(View.GONE);
        else {
            lockedLayout.setVisibility(View.VISIBLE);
            int index = 0;
            int removeCount = lockedLayout.getChildCount() - 1;
            lockedLayout.removeViews(1, removeCount);
            for (Voucher voucher : locked) {
                View view = createVoucherView(activity, voucher, index++);
                if (view != null)
                    lockedLayout.addView(view, getItemLayoutParams());
            }
        }

        PopupHelper.getInstance().showViewAsync(activity, rootView, 6);
    }


    /**
     * Created on first use, then shared by every row added in any group. The 8 dp top margin is
     * converted with activity, so activity must already be set.
     */
    public LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = ScreenUtil.dpToPx(activity, 8.0F);
        }
        return itemLayoutParams;
    }

    public GiftListPanel() {
    }

    /**
     * instance is built when the holder class is first initialised, for example by the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static GiftListPanel instance = new GiftListPanel();

        public static GiftListPanel getInstance() {
            return instance;
        }
    }

    public static GiftListPanel getInstance() {
        return SingletonHolder.getInstance();
    }
}
