// Stand-in for the ad framework's interface of a rewarded video adapter.
package com.oo.sdk.proxy;

import android.app.Activity;

import com.oo.sdk.proxy.listener.IRewardProxyListener;

public interface IRewardAd {
    void initReward(Activity activity);
    void loadReward();
    void showReward(IRewardProxyListener rewardProxyListener);
    boolean isReady();
}
