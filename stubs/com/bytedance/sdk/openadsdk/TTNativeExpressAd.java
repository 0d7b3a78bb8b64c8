// Stand-in for the ad SDK's express (banner) ad: render delivers a plain view, then reports it shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

/**
 * render always reports success at 350 by 50 and then a show; the slide interval and dislike
 * setters do nothing here, unlike the SDK.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = new View(context);
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onRenderSuccess(view, 350, 50));
        handler.post(() -> listener.onAdShow(view, 1));
    }

    /** The plain ad holds nothing to release. */
    public void destroy() {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(new ArrayList<>(), null);
    }

    public void setDislikeDialog(Dialog dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }
}
