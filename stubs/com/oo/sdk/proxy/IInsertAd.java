// Stand-in for the ad framework's interface of an insert (interstitial) ad adapter.
package com.oo.sdk.proxy;

import android.app.Activity;

import com.oo.sdk.proxy.listener.IInsertProxyListener;

public interface IInsertAd {
    void initInsert(Activity activity);
    void loadInsert();
    void showInsert(IInsertProxyListener insertProxyListener);
    boolean isReady();
}
