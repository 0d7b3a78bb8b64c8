/*
 * Holds one shared set of ad proxies: one for each ad kind plus one form proxy. All of them are
 * built together with the registry and returned through their interface types.
 */
package com.yd.sdk.momoyu;

import com.oo.sdk.proxy.IBannerAd;
import com.oo.sdk.proxy.IFormProxy;
import com.oo.sdk.proxy.IFullVideoAd;
import com.oo.sdk.proxy.IInsertAd;
import com.oo.sdk.proxy.IRewardAd;
import com.oo.sdk.proxy.ISplashAd;

/**
 * The adapter's registry: one instance of each proxy, handed to the ad framework.
 */
public class ProxyAd {

    /**
     * Created eagerly when the class loads, so getInstance never returns null. Every getter hands
     * out the same proxy objects for the life of the process.
     */
    private static final ProxyAd instance = new ProxyAd();

    private final FormProxy formProxy = new FormProxy();
    private final ProxySplash splashProxyAd = new ProxySplash();
    private final ProxyBanner bannerProxyAd = new ProxyBanner();
    private final ProxyInsert insertProxyAd = new ProxyInsert();
    private final ProxyReward rewardProxyAd = new ProxyReward();
    private final ProxyFullVideo fullVideoProxyAd = new ProxyFullVideo();

    public static ProxyAd getInstance() {
        return instance;
    }

    public IFormProxy getFormProxy() {
        return formProxy;
    }

    public ISplashAd getSplashProxyAd() {
        return splashProxyAd;
    }

    public IBannerAd getBannerProxyAd() {
        return bannerProxyAd;
    }

    public IInsertAd getInsertProxyAd() {
        return insertProxyAd;
    }

    public IRewardAd getRewardProxyAd() {
        return rewardProxyAd;
    }

    public IFullVideoAd getFullVideoProxyAd() {
        return fullVideoProxyAd;
    }
}
