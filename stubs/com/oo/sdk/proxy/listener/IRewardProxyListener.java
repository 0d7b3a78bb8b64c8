// Stand-in for the ad framework's rewarded video listener.
package com.oo.sdk.proxy.listener;

public interface IRewardProxyListener {
    void onAdShow();
    void onAdReward();
    void onAdShowFailed(int errCode, String errmsg);
    void onAdClose();
    void onAdClick();
    void onAdClickSkip();
}
