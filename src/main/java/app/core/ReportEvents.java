/*
 * Builds and submits statistics events for user state, play time, payment and login. Each method
 * creates a task for one event, attaches named parameters and submits it. The payment methods take
 * their event from the caller, while the other methods fix their own event.
 */
package app.core;

import app.api.service.SessionConfig;

/**
 * 事件埋点上报
 */
public final class ReportEvents {
    /**
     * 用户状态事件上报
     */
    public static void reportUserState() {
        StatsReporter.StatsTask.create(StatsReporter.StatsEvent.USERSTATE)
                .submit();
    }

    /**
     * 用户活动时长上报
     *
     * @param playTime 活动时长
     */
    public static void reportPlayTime(long playTime) {
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(StatsReporter.StatsEvent.USERPLAYTIME);
        // Play time is in seconds; the activity tracker passes the time between resume and pause.
        task.addParam("activity_play_time", playTime);
        task.submit();
    }

    /**
     * 支付场景事件上报
     *
     * @param event   上报事件
     * @param payType 支付方式
     * @param orderId 订单id
     * @param price   支付总金额
     * @param id      金币包/代金券/礼包id
     */
    public static void reportPay(StatsReporter.StatsEvent event,
                                 String payType,
                                 String orderId,
                                 String price,
                                 String id) {
        // Uses the same parameter set as reportPayResult; only the event passed in differs between
        // calls.
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(event);
        task.addParam("pay_type", payType);
        task.addParam("pay_order_id", orderId);
        task.addParam("pay_price", price);
        task.addParam("pay_voucher_id", id);
        task.submit();
    }

    /**
     * 支付异常场景事件上报
     *
     * @param event   上报事件
     * @param payType 支付方式
     * @param orderId 订单id
     * @param price   支付总金额
     * @param id      金币包/代金券/礼包id
     * @param code    异常码
     * @param msg     异常信息
     */
    public static void reportPayError(StatsReporter.StatsEvent event,
                                      String payType,
                                      String orderId,
                                      String price,
                                      String id,
                                      int code,
                                      String msg) {
        // Adds the error code and message to the four payment parameters that reportPay sends.
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(event);
        task.addParam("pay_type", payType);
        task.addParam("pay_order_id", orderId);
        task.addParam("pay_price", price);
        task.addParam("pay_voucher_id", id);
        task.addParam("err_code", code);
        task.addParam("err_msg", msg);
        task.submit();
    }

    /**
     * 用户登录成功事件上报
     *
     * @param loginType 登录类型
     */
    public static void reportLoginSuccess(String loginType) {
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(StatsReporter.StatsEvent.LOGINSUCCESS);
        task.addParam("login_type", loginType);
        // The phone number is read from the session at the moment this runs, so it is whatever the
        // session holds then.
        task.addParam("phone", SessionConfig.getInstance().getUserPhone());
        task.submit();
    }

    /**
     * 用户登录失败事件上报
     *
     * @param loginType 登录类型
     */
    public static void reportLoginFail(String loginType, int errCode, Object errMsg) {
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(StatsReporter.StatsEvent.LOGINFAIL);
        task.addParam("login_type", loginType);
        // errMsg is an Object, so the caller can attach any value without converting it first.
        task.addParam("err_code", errCode);
        task.addParam("err_msg", errMsg);
        task.submit();
    }

    /**
     * 用户登录事件上报
     */
    public static void reportLogin(String loginType, String agreement, String code) {
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(StatsReporter.StatsEvent.LOGIN);
        task.addParam("login_type", loginType);
        // The agreement argument is sent under the phone key, next to the login type and the code.
        task.addParam("phone", agreement);
        task.addParam("code", code);
        task.submit();
    }

    /**
     * Sends the same four parameters as reportPay under the event the caller supplies.
     */
    public static void reportPayResult(StatsReporter.StatsEvent event,
                                    String payType,
                                    String orderId,
                                    String price,
                                    String id) {
        StatsReporter.StatsTask task = StatsReporter.StatsTask.create(event);
        task.addParam("pay_type", payType);
        task.addParam("pay_order_id", orderId);
        task.addParam("pay_price", price);
        task.addParam("pay_voucher_id", id);
        task.submit();
    }
}
