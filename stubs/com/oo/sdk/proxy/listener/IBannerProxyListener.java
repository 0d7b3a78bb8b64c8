// Stand-in for the ad framework's banner listener.
package com.oo.sdk.proxy.listener;

public interface IBannerProxyListener {
    void showBanner();
    void closeBanner();
}
