// Stand-in for the ad framework's interface of a banner ad adapter.
package com.oo.sdk.proxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.oo.sdk.proxy.listener.IBannerProxyListener;

public interface IBannerAd {
    void initBanner(Activity activity);
    void showBanner();
    void hideBanner();
    void setBannerContainer(ViewGroup bannerContainer, ViewGroup.LayoutParams relLayoutParams);
    void setBannerListener(IBannerProxyListener bannerListener);
}
