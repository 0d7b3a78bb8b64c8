/*
 * Holds a payment status code in data, to be matched against the seven constants 0 to 6 declared
 * below.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

public class PayResultBean extends BaseResponse {

    //支付中
    public static final int PAYING = 0;
    //支付成功
    public static final int PAY_SUCCESS = 1;
    //未支付
    public static final int NOT_PAY = 2;
    //支付关闭
    public static final int PAY_CLOSE = 3;
    //支付退款
    public static final int PAY_REFUND = 4;
    //订单撤销
    public static final int PAY_REVOKE = 5;
    //支付错误
    public static final int PAY_ERROR = 6;

    /**
     * An int that defaults to 0, which equals PAYING, so a bean whose data was never set reads as
     * paying.
     */
    public int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
