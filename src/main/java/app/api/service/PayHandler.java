/*
 * Runs an Alipay payment and passes the result to PayView. pay starts a worker thread because
 * PayTask.payV2 blocks until the payment finishes. The worker posts the result map as message 1 to
 * handler, which reads the status and reports success or failure.
 */
package app.api.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.util.Logger;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付回调处理
 */
public final class PayHandler {
    /**
     * 发起支付宝支付
     *
     * @param orderInfo 支付宝订单信息
     */
    public void pay(Activity activity, String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Posting through the handler moves the result off the worker thread and onto the
                // handler's looper thread.
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it. Here that is
     * the thread that first touches Holder, for example through getInstance.
     */
    public final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (!(msg.obj instanceof Map)) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    Logger.log("alipay result: " + payResult);
                    String resultInfo = payResult.get("result"); // 同步调用返回结果
                    String resultStatus = payResult.get("resultStatus"); // 判断resultStatus 为 9000 则代表支付成功
                    // Any other status, including a missing one, is reported as a failure;
                    // TextUtils.equals accepts null.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayView.getInstance().onPayResult(true);
                    } else {
                        PayView.getInstance().onPayResult(false);
                    }

                    break;
                }
            }
        }
    };

    
    public static class Holder {
        public static PayHandler INSTANCE = new PayHandler();

        public static PayHandler get() {
            return INSTANCE;
        }
    }

    public static PayHandler getInstance() {
        return PayHandler.Holder.get();
    }
}
