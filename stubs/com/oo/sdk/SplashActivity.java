// Stand-in for the ad framework's splash activity (the launcher): drives the adapter's splash proxy,
// which hands over to the game activity.
package com.oo.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.oo.sdk.proxy.ISplashAd;
import com.yd.sdk.momoyu.ProxyAd;

public class SplashActivity extends Activity {

    private final ISplashAd splashAd = ProxyAd.getInstance().getSplashProxyAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashAd.initSplash(this);
        splashAd.loadSplash();
        splashAd.showSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashAd.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashAd.onDestroy();
    }
}
