// Stand-in for the ad framework's full-screen video listener.
package com.oo.sdk.proxy.listener;

public interface IFullVideoProxyListener {
    void onAdShow();
    void onAdReward();
    void onAdShowFailed(int errCode, String errmsg);
    void onAdClose();
    void onAdClick();
    void onAdClickSkip();
}
