/*
 * Shows a payment sheet over an activity, lets the user pick between two wallets (payType 1 and 2)
 * and an optional voucher, and runs one payment attempt per tap. showPayView checks the parameters
 * and posts initPayView to the main thread; initPayView binds the views and starts loadVouchers,
 * which picks a voucher through selectBestVoucher and updateVoucher. A pay tap hands a
 * PayParamsImpl to PayCallback.onPay and arms a 2-second timeout. Whichever of fill or timeout
 * runs first claims the attempt. fill places the order and either opens web payment, passes data
 * to PayHandler, or ends with a result, and onPayResult closes the flow.
 */
package app.api.service;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ReportEvents;
import app.core.ResourceUtil;
import app.core.StatsReporter.StatsEvent;
import app.http.Callback;
import app.util.ClickThrottle;
import app.util.Logger;
import app.util.PackageUtil;
import app.util.UiUtil;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.PayBean;
import com.meta.android.mpg.common.api.bean.Voucher;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Singleton payment sheet. One inflated view per activity and one set of selection and voucher
 * fields are shared by every showPayView call, so each call overwrites the state of the previous
 * one.
 */
public final class PayView {

    private TextView titleTv;

    private TextView amountTv;

    private ImageView closeIv;

    private TextView voucherTv;

    private LinearLayout voucherLayout;

    private RelativeLayout wxpayLayout;

    private ImageView wxpayIv;

    private RelativeLayout alipayLayout;

    private ImageView alipayIv;

    private LinearLayout payLayout;

    private TextView payTv;

    /**
     * Order amount in hundredths of the displayed unit, since formatAmount divides by 100. It is
     * assigned before validation, so a rejected call still overwrites it.
     */
    private int amount;

    /**
     * Rebuilt on every show, so the pay listener, onPayResult and the timeout runnable all act on
     * the attempt of the latest sheet.
     */
    private PayParamsImpl payParams;

    private Activity activity;

    private View payView;

    /**
     * Sent with every stats report; setWeixinSelected keeps it equal to 1 when weixinSelected is
     * true and 2 otherwise.
     */
    private int payType;

    /**
     * Not reset by showPayView, so a new sheet opens with whichever wallet the previous sheet last
     * had selected.
     */
    private boolean weixinSelected = true;

    /**
     * Filled from the "o" entry of the params passed to fill and reused by later success, failure
     * and timeout reports.
     */
    private String orderId = "";

    private PayCallback callback;

    /**
     * Kept in step with voucher by updateVoucher and showNoVoucher; reported as the text "null"
     * when no voucher applies.
     */
    private String voucherId;

    private Voucher voucher;

    /**
     * Main-looper handler used both to run initPayView on the UI thread and to schedule the pay
     * timeout. removeCallbacksAndMessages(null) therefore also drops a pending initPayView post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PayView getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static PayView instance = new PayView();

        public static PayView getInstance() {
            return instance;
        }
    }

    private PayView() {
    }

    // 选择使用后剩余金额最小的可用代金券，没有可用的返回 -1
    private int selectBestVoucher(List<Voucher> vouchers) {
        int bestIndex = -1;
        if (vouchers != null && vouchers.size() != 0) {
            // Starting from the full amount means only a voucher that lowers the remaining sum is
            // picked; ties keep the earlier index because the comparison is strict. Example,
            // amount 1000: {total 500, value 200} leaves 800, {total 800, value 300} leaves 700,
            // {total 2000} is skipped, so index 1 is returned.
            int minRemaining = this.amount;
            for (int i = 0; i < vouchers.size(); i++) {
                Voucher voucher = vouchers.get(i);
                // A positive value takes priority over cut; getPayAmountText and updateVoucher use
                // the same rule, so the chosen voucher and the shown price agree.
                int value = voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut();
                int total = voucher.getTotal();
                int orderAmount = this.amount;
                // 订单金额满足使用条件
                if (total <= orderAmount) {
                    int remaining = orderAmount - value;
                    if (minRemaining > remaining) {
                        bestIndex = i;
                        minRemaining = remaining;
                    }
                }
            }
        }
        return bestIndex;
    }

    /**
     * Converts hundredths to text and drops trailing zero decimals: 1234 gives "12.34", 1230 gives
     * "12.3", 1200 gives "12" and 5 gives "0.05".
     */
    private String formatAmount(int amount) {
        int yuan = amount / 100;
        int cents = amount % 100;
        int jiao = cents / 10;
        int fen = cents % 10;
        if (jiao == 0 && fen == 0) {
            return String.format(Locale.CHINESE, "%d", yuan);
        }
        if (fen == 0) {
            return String.format(Locale.CHINESE, "%d.%d", yuan, jiao);
        }
        return String.format(Locale.CHINESE, "%d.%d%d", yuan, jiao, fen);
    }

    /**
     * Clears the selection first so the pay button shows the full amount, then overwrites the text
     * that updateVoucher set with the no-voucher tip.
     */
    public void showNoVoucher() {
        voucherLayout.setVisibility(View.VISIBLE);
        voucher = null;
        voucherId = null;
        updateVoucher(null);
        voucherTv.setText(ResourceUtil.getStringValue(activity, "mpg_voucher_null_tips"));
    }

    private void initPayView(Activity activity, String title, String subject, int bizId, int amount) {
        // The layout is inflated once per activity and reused. The findViewById calls and listeners
        // below run again on every show, so the listeners capture the current title, subject, bizId
        // and amount.
        if (payView == null || payView.getContext() != activity) {
            payView = ResourceUtil.inflateLayout(activity, "mpg_view_pay");
        }
        closeIv = payView.findViewById(ResourceUtil.getViewId(activity, "closeIv"));
        titleTv = payView.findViewById(ResourceUtil.getViewId(activity, "titleTv"));
        amountTv = payView.findViewById(ResourceUtil.getViewId(activity, "amountTv"));

        voucherLayout = payView.findViewById(ResourceUtil.getViewId(activity, "voucherLayout"));
        voucherTv = payView.findViewById(ResourceUtil.getViewId(activity, "voucherTv"));

        wxpayLayout = payView.findViewById(ResourceUtil.getViewId(activity, "wxpayLayout"));
        wxpayIv = payView.findViewById(ResourceUtil.getViewId(activity, "wxpayIv"));

        alipayLayout = payView.findViewById(ResourceUtil.getViewId(activity, "alipayLayout"));
        alipayIv = payView.findViewById(ResourceUtil.getViewId(activity, "alipayIv"));

        payLayout = payView.findViewById(ResourceUtil.getViewId(activity, "payLayout"));
        payTv = payView.findViewById(ResourceUtil.getViewId(activity, "payTv"));

        // close
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.payResult(EventResult.ERROR_PAY_CANCEL);
                }
                // Cancel is reported before the dismiss is requested, and no timeout or params
                // reset happens here.
                PopupHelper.getInstance().dismissViewAsync(activity, payView);
            }
        });

        // voucher
        loadVouchers();

        titleTv.setText(title);

        // amount (至少1分钱)
        String showAmount = formatAmount(amount);
        amountTv.setText(ResourceUtil.getFormattedString(activity, "mpg_amount_unit", showAmount));

        // weixin and alipay
        setWeixinSelected(weixinSelected);

        // wxpay
        wxpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeixinSelected(true);
            }
        });

        // alipay
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeixinSelected(false);
            }
        });

        // pay
        payParams = new PayParamsImpl(callback);
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The throttle is keyed on the view id, so quick repeat taps on the pay button are
                // ignored before any install check or order call.
                if (!ClickThrottle.isRepeatTap(view.getId())) {
                    // 检查是否安装支付软件
                    if (!showNotInstalledTip()) {
                        // 支付参数是否已经填充
                        if (payParams.isFilled()) {
                            handler.removeCallbacks(new Runnable() {
                                public void run() {
                                    payParams.timeout();
                                }
                            });
                            // Clears the previous attempt's pending timeout and any other queued
                            // handler work before the flag is reset. Without the reset, fill and
                            // timeout would both ignore the new attempt.
                            handler.removeCallbacksAndMessages(null);
                            // 填充状态重置
                            payParams.reset();
                        }

                        // The subject, bizId and amount passed here are the ones captured when
                        // this sheet was shown. callback is already known to be non-null because
                        // showPayView rejects a null one.
                        callback.onPay(title, subject, bizId, amount, payType, voucherId, payParams);

                        // 延迟提醒用户微信没有返回或者支付取消了！
                        handler.postDelayed(new Runnable() {
                            // Runs 2000 ms after onPay. If fill has not been called by then,
                            // timeout claims the attempt and reports ERROR_PAY_TIMEOUT; if fill
                            // came first, this call does nothing.
                            public void run() {
                                payParams.timeout();
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    public void showPayView(Activity activity, String title, String subject, int bizId,
                            int amount, PayCallback callback) {
        Logger.log("PayImpl showPayView", title, subject, amount, callback);
        this.activity = activity;
        this.callback = callback;
        // initPayView later calls setWeixinSelected, which replaces this value with one derived
        // from the retained weixinSelected.
        this.payType = 1;// 1 weixin 2 alipay
        this.amount = amount;

        // Validation runs on the caller's thread before anything is posted, so invalid input gives
        // an immediate toast and a synchronous ERROR_PAY_FAIL with no sheet.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(title) || amount <= 0 || callback == null) {
            UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_params_error"));
            if (callback != null) {
                callback.payResult(EventResult.ERROR_PAY_FAIL);
            }
            return;
        }

        // Posting keeps view inflation and binding on the main thread even when showPayView is
        // called from another thread.
        handler.post(new Runnable() {
            public void run() {
                PayView.this.initPayView(activity, title, subject, bizId, PayView.this.amount);
                PopupHelper.getInstance().showViewAsync(activity, PayView.this.payView, 9);
            }
        });
    }

    /**
     * Also the path for an external voucher choice. Every call ends by refreshing the wallet
     * buttons, so the payable amount shown on the pay button follows the new voucher.
     */
    public void updateVoucher(Voucher voucher) {
        this.voucher = voucher;

        if (voucher != null) {
            this.voucherId = voucher.getId();
            int val = 0;
            if (voucher.getValue() > 0) {
                val = voucher.getValue();
            } else {
                val = voucher.getCut();
            }
            voucherTv.setText(ResourceUtil.getFormattedString(this.activity, "mpg_voucher_user_tips", formatAmount(val)));
        } else {
            this.voucherId = null;
            voucherTv.setText(ResourceUtil.getStringValue(this.activity, "mpg_voucher_select_null"));
        }

        setWeixinSelected(weixinSelected);
    }

    /**
     * The argument is the amount after the voucher discount from getPayAmountText, shown inside
     * the alipay-styled pay button text.
     */
    private void showAlipayUi(String payAmountText) {
        wxpayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_shape_round_rect_unselected"));
        wxpayIv.setVisibility(View.GONE);

        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_shape_round_rect_selected"));
        alipayIv.setVisibility(View.VISIBLE);

        payLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_round_rect_blue"));
        Drawable icon = ResourceUtil.getDrawable(activity, "mpg_icon_alipay_white");
        payTv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        payTv.setText(ResourceUtil.getFormattedString(activity, "mpg_alipay_num", payAmountText));
    }

    /**
     * Ends the current attempt from outside. It reports the result, sends a stats event whose
     * failure reason text depends on the selected wallet, cancels the timeout, resets the fill
     * flag and closes the sheet.
     */
    public void onPayResult(boolean success) {
        if (this.callback != null) {
            this.callback.payResult(success ? EventResult.SUCCESS : EventResult.ERROR_PAY_FAIL);
        }
        if (success) {
            ReportEvents.reportPayResult(StatsEvent.PAYSUCCESS, String.valueOf(this.payType), this.orderId, String.valueOf(this.amount), String.valueOf(this.voucherId));
        } else {
            ReportEvents.reportPayError(StatsEvent.PAYFAIL, String.valueOf(this.payType), this.orderId, String.valueOf(this.amount), String.valueOf(this.voucherId), EventResult.ERROR_PAY_FAIL.getCode(), this.weixinSelected ? "resultCode != 200" : "resultStatus != 9000");
        }
        // Cancelling the timeout before reset stops a late timeout from reporting after this
        // result has already been delivered.
        handler.removeCallbacksAndMessages(null);
        this.payParams.reset();
        PopupHelper.getInstance().dismissViewAsync(this.activity, this.payView);
    }

    private void showWxpayUi(String num) {
        wxpayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_shape_round_rect_selected"));
        wxpayIv.setVisibility(View.VISIBLE);
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_shape_round_rect_unselected"));
        alipayIv.setVisibility(View.GONE);

        payLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_round_rect_green"));
        Drawable icon = ResourceUtil.getDrawable(activity, "mpg_icon_wxpay_white");
        payTv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        payTv.setText(ResourceUtil.getFormattedString(activity, "mpg_wxpay_num", num));
    }

    /**
     * The single place that keeps weixinSelected, payType and the button styling consistent. The
     * amount text is computed before branching, so both layouts show the same discounted sum.
     */
    private void setWeixinSelected(boolean selected) {
        this.weixinSelected = selected;

        String payAmountText = getPayAmountText();

        if (selected) {
            this.payType = 1;// 1 weixin 2 alipay
            showWxpayUi(payAmountText);
            return;
        }

        this.payType = 2;// 1 weixin 2 alipay
        showAlipayUi(payAmountText);
    }

    private boolean isAlipayNotInstalled() {
        return !this.weixinSelected && !PackageUtil.isAlipayInstalled(this.activity);
    }

    /**
     * Returns true and shows a toast only when the app for the currently selected wallet is
     * missing. The two checks cannot both be true because each depends on the opposite value of
     * weixinSelected.
     */
    private boolean showNotInstalledTip() {
        String hint = null;//没有安装支付app，
        if (isAlipayNotInstalled()) {//indicate 支付宝没有安装
            hint = ResourceUtil.getStringValue(this.activity, "mpg_not_install_alipay");
        } else if (!isWeixinNotInstalled()) {
            return false;
        } else {//indicate 微信没有安装
            hint = ResourceUtil.getStringValue(this.activity, "mpg_not_install_weixin");
        }
        UiUtil.showShortToast(this.activity, hint);
        return true;
    }

    private boolean isWeixinNotInstalled() {
        return this.weixinSelected && !PackageUtil.isWeixinInstalled(this.activity);
    }


    private String getPayAmountText() {
        // Example: amount 1000 and a voucher with value 0 and cut 300 gives 700, shown as "7". A
        // discount larger than the amount is clamped to 0, not shown as negative.
        int amount = this.voucher == null ? 0 : this.voucher.getValue() > 0 ? this.voucher.getValue() : this.voucher.getCut();
        int payAmount = this.amount - amount;
        if (payAmount <= 0) {
            payAmount = 0;
        }
        return formatAmount(payAmount);
    }

    private void loadVouchers() {
        // The result comes back asynchronously, after the sheet may already be visible. Each
        // branch sets the voucher row text and visibility and whether tapping it opens
        // VoucherManager.
        VoucherManager.getInstance().loadVouchers(new Callback<AllVoucherBean.Item>() {
            @Override
            public void onSuccess(AllVoucherBean.Item item) {
                if (item != null) {
                    // Clears any voucher left from an earlier sheet before a new one is chosen
                    // from this response.
                    PayView.this.updateVoucher(null);
                    if (item.getReceived() != null && item.getReceived().size() > 0) {
                        int index = PayView.this.selectBestVoucher(item.getReceived());
                        if (index >= 0) {
                            PayView.this.voucher = item.getReceived().get(index);
                        } else {
                            PayView.this.voucher = null;
                        }
                        PayView.this.updateVoucher(PayView.this.voucher);
                        if (PayView.this.voucher == null) {
                            // When no received voucher meets its total threshold, the row shows
                            // how many received vouchers there are, replacing the "none selected"
                            // text from updateVoucher.
                            PayView.this.voucherTv.setText(ResourceUtil.getFormattedString(PayView.this.activity, "mpg_voucher_received_tips", item.getReceived().size()));
                        }
                        PayView.this.voucherLayout.setVisibility(View.VISIBLE);
                        PayView.this.voucherLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VoucherManager.getInstance().show(PayView.this.activity, PayView.this.voucher, PayView.this.amount);
                            }
                        });
                        return;
                    } else if (item.getAvailable() != null && item.getAvailable().size() > 0) {
                        PayView.this.voucherTv.setText(ResourceUtil.getFormattedString(PayView.this.activity, "mpg_voucher_available_tips", item.getAvailable().size()));
                        PayView.this.voucherLayout.setVisibility(View.VISIBLE);
                        PayView.this.voucherLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VoucherManager.getInstance().show(PayView.this.activity, PayView.this.voucher, PayView.this.amount);
                            }
                        });
                        return;
                    }
                }
                // Reached when the item is null or both lists are empty; a failed load takes the
                // same path.
                PayView.this.showNoVoucher();
            }

            @Override
            public void onFailure(String desc) {
                PayView.this.showNoVoucher();
            }
        });
    }

    /**
     * Inner, not static, because its order and report code reads and writes the outer sheet's
     * orderId, payType, amount, voucherId and weixinSelected.
     */
    public class PayParamsImpl implements PayParams {
        /**
         * One-shot claim flag shared by fill and timeout. The first of the two to run sets it, and
         * the other does nothing until reset clears it.
         */
        private boolean filled;

        private PayCallback callback;

        public PayParamsImpl(PayCallback callback) {
            this.callback = callback;
        }

        public boolean isFilled() {
            return filled;
        }

        public void reset() {
            Logger.logWithTag("PayImpl", "reset");
            this.filled = false;
        }

        @Override
        public void fill(HashMap<String, String> params) {
            Logger.logWithTag("PayImpl", "call fill", params, Boolean.valueOf(filled));
            // A second fill during the same attempt, or a fill after the timeout fired, is only
            // logged.
            if (!this.filled) {
                this.filled = true;
                Logger.logWithTag("PayImpl", "do fill", params);
                if (params != null && params.size() != 0) {
                    // orderId is updated before the PAY report and the order request, so all later
                    // reports for this attempt carry it.
                    orderId = (String) params.get("o");
                    ReportEvents.reportPay(StatsEvent.PAY, String.valueOf(payType), orderId, String.valueOf(amount), String.valueOf(voucherId));

                    // The result callback runs without touching filled. The flag stays set until
                    // the next pay tap or onPayResult resets it.
                    PayApi.takeOrder(params, new Callback<PayBean>() {
                        private void jumpToPayOnWeb(PayBean payBean) {
                            WebPayManager.getInstance().startPay(PayView.this.activity, (String) payBean.getData().get("payUrl"), (String) payBean.getData().get("refer"), (String) payBean.getData().get("orderId"));
                        }

                        @Override
                        public void onSuccess(PayBean payBean) {
                            // A return code of 200 with data continues to payment. Code 1 with
                            // data reports SUCCESS without opening any payment page, and any other
                            // response reports ERROR_PAY_FAIL; both of these cases close the
                            // sheet.
                            if (payBean == null || payBean.getReturn_code() != 200 || payBean.getData() == null) {
                                if (payBean == null || payBean.getReturn_code() != 1 || payBean.getData() == null) {
                                    if (callback != null) {
                                        callback.payResult(EventResult.ERROR_PAY_FAIL);
                                        ReportEvents.reportPayError(StatsEvent.PAYFAIL, String.valueOf(payType), orderId, String.valueOf(amount), String.valueOf(voucherId), EventResult.ERROR_PAY_FAIL.getCode(), EventResult.ERROR_PAY_FAIL.getMessage());
                                    }
                                } else if (callback != null) {
                                    String orderId = (String) payBean.getData().get("orderId");
                                    callback.payResult(EventResult.SUCCESS);
                                }
                                PopupHelper.getInstance().dismissViewAsync(PayView.this.activity, PayView.this.payView);
                                return;
                            }
                            // With the first wallet selected, payment continues in a web flow
                            // built from payUrl, refer and orderId in the response. With the other
                            // wallet, the "parm" entry is passed to PayHandler.
                            String str = "parm";
                            if (weixinSelected) {
                                jumpToPayOnWeb(payBean);
                            } else {
                                PayHandler.getInstance().pay(activity, (String) payBean.getData().get(str));
                            }
                        }

                        @Override
                        public void onFailure(String desc) {
                            // A transport or request failure is reported the same way as a
                            // rejected order and also closes the sheet.
                            if (PayParamsImpl.this.callback != null) {
                                PayParamsImpl.this.callback.payResult(EventResult.ERROR_PAY_FAIL);
                                ReportEvents.reportPayError(StatsEvent.PAYFAIL, String.valueOf(payType), orderId, String.valueOf(amount), String.valueOf(voucherId), EventResult.ERROR_PAY_FAIL.getCode(), EventResult.ERROR_PAY_FAIL.getMessage());
                            }
                            PopupHelper.getInstance().dismissViewAsync(PayView.this.activity, PayView.this.payView);
                        }
                    });
                } else if (this.callback != null) {
                    this.callback.payResult(EventResult.ERROR_PAY_FAIL);
                }
            }
        }

        /**
         * Reports ERROR_PAY_TIMEOUT only if fill has not already claimed this attempt, and claims
         * it so that a late fill is ignored. The sheet stays open.
         */
        @Override
        public void timeout() {
            Logger.logWithTag("PayImpl", "call timeout", Boolean.valueOf(filled));
            if (!filled) {
                filled = true;
                Logger.logWithTag("PayImpl", "do timeout");
                if (callback != null) {
                    callback.payResult(EventResult.ERROR_PAY_TIMEOUT);
                }
                ReportEvents.reportPayError(StatsEvent.PAYFAIL, String.valueOf(payType), orderId, String.valueOf(amount), String.valueOf(voucherId), EventResult.ERROR_PAY_TIMEOUT.getCode(), EventResult.ERROR_PAY_TIMEOUT.getMessage());
            }
        }

    }

}
