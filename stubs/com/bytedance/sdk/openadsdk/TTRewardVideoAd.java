// Stand-in for the ad SDK's rewarded video ad: show runs the listener's show, complete, reward and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The show method at once posts show, complete, a verified reward and close in order, with no
 * video played, unlike the SDK.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onSkippedVideo();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo);
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onAdShow);
        handler.post(listener::onVideoComplete);
        handler.post(() -> listener.onRewardVerify(true, 1, "reward", 0, ""));
        handler.post(() -> listener.onRewardArrived(true, 0, new Bundle()));
        handler.post(listener::onAdClose);
    }
}
