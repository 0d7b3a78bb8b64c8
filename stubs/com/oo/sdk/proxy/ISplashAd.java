// Stand-in for the ad framework's interface of a splash ad adapter.
package com.oo.sdk.proxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.oo.sdk.proxy.listener.ISplashProxyListener;

public interface ISplashAd {
    void setSplashContainer(ViewGroup adContainer, ViewGroup.LayoutParams adContainerParams);
    void initSplash(Activity activity);
    void loadSplash();
    void showSplash();
    void setSplashListener(ISplashProxyListener splashProxyListener);
    void onResume();
    void onPause();
    void onDestroy();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
