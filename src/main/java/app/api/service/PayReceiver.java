/*
 * Runs one in-app payment as a broadcast exchange around a PayCallback. register must run first so
 * that "<package>_META_PAY_NOTIFY" broadcasts reach onReceive. pay stores the callback and
 * broadcasts "<package>_META_PAY_INIT" with the item extras. onReceive parses the notification,
 * hands a PayRequest to callback.onPay and arms a 2-second timeout. The request's fill forwards
 * the order map as a "<package>_META_PAY_FILL" broadcast, while timeout reports ERROR_PAY_TIMEOUT;
 * a shared filled flag lets only the first of the two act. onPayResult then reports the final
 * outcome to the callback and to ReportEvents.
 */
package app.api.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;

import java.util.HashMap;

import app.core.ReportEvents;
import app.core.StatsReporter.StatsEvent;
import app.util.IntentExtras;
import app.util.Logger;

public final class PayReceiver extends BroadcastReceiver {

    /**
     * Set by pay and read by onReceive, PayRequest and onPayResult; it is cleared only after a
     * successful payment.
     */
    private PayCallback callback;
    /**
     * Keeps register from adding this receiver a second time.
     */
    private boolean registered;

    /**
     * Bound to the main looper, so the timeout Runnables run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built on first use from SessionConfig's package name, so SessionConfig.init must have run
     * before register.
     */
    private IntentFilter filter;
    /**
     * Taken from the latest notification and reused by onPayResult and timeout for reporting;
     * price defaults to "0" when the extra is missing.
     */
    private String price, payType;
    /**
     * Filled in by PayRequest.fill from the map key "o".
     */
    private String orderId;
    private String voucher;

    private PayReceiver() {
    }

    private IntentFilter getFilter() {
        if (filter == null) {
            filter = new IntentFilter(SessionConfig.getInstance().getPackageName() + "_META_PAY_NOTIFY");
        }
        return filter;
    }

    /**
     * Registers on the Application held by SessionConfig, falling back to the activity's
     * application context. Either way the registration belongs to the application rather than to
     * the activity.
     */
    public void register(Activity activity) {
        Logger.log(new Object[]{"PayInvoke prepare"});

        if (!registered) {
            if (SessionConfig.getInstance().getApplication() != null) {
                SessionConfig.getInstance().getApplication().registerReceiver(this,
                        getFilter());
            } else {
                activity.getApplicationContext().registerReceiver(this, getFilter());
            }
            registered = true;
        }
    }

    /**
     * With a null activity nothing is sent and the stored callback is left as it was.
     */
    public void pay(Activity activity, String name, String paras,
                    int count, int amount, PayCallback callback) {
        Logger.log(new Object[]{"PayInvoke pay", name, paras, count, amount, callback});
        if (activity != null) {
            this.callback = callback;
            Intent intent = new Intent(activity.getPackageName() + "_META_PAY_INIT");
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_code", paras);
            // count and amount travel as decimal strings, for example 1 and 600 become "1" and
            // "600"; onReceive turns them back into numbers with Integer.valueOf.
            intent.putExtra("extra_count", String.valueOf(count));
            intent.putExtra("extra_price", String.valueOf(amount));
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Missing extras fall back to "" ("0" for price). The extras are overwritten on every
        // notification, so the reporting fields always describe the latest one.
        String name = IntentExtras.getStringExtra(intent, "extra_name", "");
        String paras = IntentExtras.getStringExtra(intent, "extra_code", "");
        String count = IntentExtras.getStringExtra(intent, "extra_count", "");
        price = IntentExtras.getStringExtra(intent, "extra_price", "0");
        payType = IntentExtras.getStringExtra(intent, "extra_type", "");
        voucher = IntentExtras.getStringExtra(intent, "extra_voucher", "");

        final PayRequest request = new PayRequest();
        try {
            // A new notification cancels the timeout still pending from the one before.
            mainHandler.removeCallbacksAndMessages(null);
            if (request.isFilled()) {
                mainHandler.removeCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        request.timeout();
                    }
                });
                request.reset();
            }
            // Integer.valueOf throws on "" or on non-numeric text, for example a notification
            // without extra_type. The catch below then reports ERROR_PAY_FAIL instead of calling
            // onPay.
            callback.onPay(name, paras, Integer.valueOf(count),
                    Integer.valueOf(price), Integer.valueOf(payType), voucher,
                    request);
            // If fill has not run within 2000 ms, timeout reports ERROR_PAY_TIMEOUT. If fill
            // already ran, the filled flag makes this Runnable a no-op.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    request.timeout();
                }
            }, 2000);

        } catch (Exception e) {
            // Any exception from parsing or from callback.onPay ends here. A null callback gets no
            // result.
            Logger.log("PayInvoke","onReceive err", e.getMessage());
            if (callback != null) {
                callback.payResult(EventResult.ERROR_PAY_FAIL);
            }
        }
    }

    /**
     * The outcome is chosen in order: success gives SUCCESS, otherwise payCanceled gives
     * ERROR_PAY_CANCEL, otherwise ERROR_PAY_FAIL. Each is paired with a ReportEvents call that
     * uses the stored type, order, price and voucher. With no callback stored, nothing is
     * delivered or reported.
     */
    public void onPayResult(boolean paySuccess, boolean payCanceled,
                            String errorMsg) {
        Logger.log("PayInvoke","payBack", paySuccess, payCanceled, errorMsg);
        if (callback != null) {
            if (paySuccess) {
                callback.payResult(EventResult.SUCCESS);
                ReportEvents.reportPayResult(StatsEvent.PAYSUCCESS, payType
                        , orderId, price
                        , voucher);
                // Only success drops the callback, so a later notification after a cancel or
                // failure still reaches the same callback.
                callback = null;
            } else {
                if (payCanceled) {
                    callback.payResult(EventResult.ERROR_PAY_CANCEL);
                    ReportEvents.reportPayError(StatsEvent.PAYFAIL,
                            payType
                            , orderId, price, voucher,
                            EventResult.ERROR_PAY_CANCEL.getCode(),
                            EventResult.ERROR_PAY_CANCEL.getMessage());
                } else {
                    callback.payResult(EventResult.ERROR_PAY_FAIL);
                    ReportEvents.reportPayError(StatsEvent.PAYFAIL,
                            payType
                            , orderId, price, voucher,
                            EventResult.ERROR_PAY_FAIL.getCode(),
                            EventResult.ERROR_PAY_FAIL.getMessage());
                }
            }
        }
    }

    /**
     * An inner class, so fill and timeout read and write the receiver's callback, orderId and
     * reporting fields directly.
     */
    private class PayRequest implements PayParams {

        /**
         * Shared by fill and timeout: whichever runs first sets it, and the other then returns at
         * once.
         */
        boolean filled;

        boolean isFilled() {
            return filled;
        }

        /**
         * Clears the flag so that a later fill or timeout can act again.
         */
        void reset() {
            Logger.log("PayInvoke","reset");
            filled = false;
        }

        /**
         * The first call wins. It records orderId and reports the PAY event before the map is
         * checked. An empty map, or no context in SessionConfig, reports ERROR_PAY_FAIL and resets
         * the flag so that a retry can fill again.
         */
        @Override
        public void fill(HashMap<String, String> params) {
            Logger.log("PayInvoke","call fill", params, filled);
            if (filled) {
                return;
            }
            filled = true;
            Logger.log("PayInvoke","do fill", params);
            orderId = params.get("o");
            ReportEvents.reportPay(StatsEvent.PAY, params.get("type")
                    , orderId, params.get("amount"), params.get("v"));
            if (params != null && params.size() != 0) {
                Context context = SessionConfig.getInstance().getContext();
                if (context != null) {
                    Intent intent = new Intent(SessionConfig.getInstance()
                            .getPackageName() + "_META_PAY_FILL");
                    // HashMap is Serializable, so the whole map travels as a single extra.
                    intent.putExtra("extra_map", params);
                    context.sendBroadcast(intent);
                } else {
                    if (callback != null) {
                        callback.payResult(EventResult.ERROR_PAY_FAIL);
                    }
                    reset();
                }
            } else {
                if (callback != null) {
                    callback.payResult(EventResult.ERROR_PAY_FAIL);
                }
                reset();
            }
        }

        /**
         * Sets filled even when there is no callback, so a late fill is ignored either way.
         */
        @Override
        public void timeout() {
            Logger.log("PayInvoke","call timeout", filled);
            if (filled) {
                return;
            }
            filled = true;
            Logger.log("PayInvoke","do timeout");
            if (callback != null) {
                callback.payResult(EventResult.ERROR_PAY_TIMEOUT);
                ReportEvents.reportPayError(StatsEvent.PAYFAIL,
                        payType, orderId, price
                        , voucher, EventResult.ERROR_PAY_TIMEOUT.getCode(),
                        EventResult.ERROR_PAY_TIMEOUT.getMessage());
            }
        }
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class PayReceiverHolder {
        private static PayReceiver instance = new PayReceiver();

        static PayReceiver get() {
            return instance;
        }
    }

    static PayReceiver getInstance() {
        return PayReceiverHolder.get();
    }
}
