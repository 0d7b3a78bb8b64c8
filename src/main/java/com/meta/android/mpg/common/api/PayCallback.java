/*
 * onPay asks the game to create its order; payResult reports each outcome as an EventResult.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface PayCallback {
    void payResult(EventResult result);

    void onPay(String title, String subject, int bizId, int amount, int payType, String voucherId, PayParams params);
}
