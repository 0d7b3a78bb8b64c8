// Stand-in for the ad SDK's full-screen video ad: show counts itself in shows and runs the listener's
// show, complete and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    public static int shows;

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        shows++;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onAdShow);
        handler.post(listener::onVideoComplete);
        handler.post(listener::onAdClose);
    }
}
