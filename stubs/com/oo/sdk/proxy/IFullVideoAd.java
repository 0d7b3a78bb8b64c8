// Stand-in for the ad framework's interface of a full-screen video adapter.
package com.oo.sdk.proxy;

import android.app.Activity;

import com.oo.sdk.proxy.listener.IFullVideoProxyListener;

public interface IFullVideoAd {
    void initFullVideo(Activity activity);
    void loadFullVideo();
    void showFullVideo(IFullVideoProxyListener fullVideoProxyListener);
    boolean isReady();
}
