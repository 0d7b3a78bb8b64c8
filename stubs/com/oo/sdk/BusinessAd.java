// Stand-in for the ad framework's facade: takes the adapter's proxies from ProxyAd, inits and loads
// them on init(activity) and forwards each call to them.
package com.oo.sdk;

import android.app.Activity;

import com.oo.sdk.proxy.listener.IFullVideoProxyListener;
import com.oo.sdk.proxy.listener.IInsertProxyListener;
import com.oo.sdk.proxy.listener.IRewardProxyListener;
import com.yd.sdk.momoyu.ProxyAd;

public class BusinessAd {

    public static boolean isPlayReward = false;

    private static final BusinessAd instance = new BusinessAd();

    public static BusinessAd getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        ProxyAd ads = ProxyAd.getInstance();
        ads.getFormProxy().applicationInit(activity.getApplicationContext(), null);
        ads.getFormProxy().initSDK(activity, null);
        ads.getBannerProxyAd().initBanner(activity);
        ads.getInsertProxyAd().initInsert(activity);
        ads.getInsertProxyAd().loadInsert();
        ads.getRewardProxyAd().initReward(activity);
        ads.getRewardProxyAd().loadReward();
        ads.getFullVideoProxyAd().initFullVideo(activity);
        ads.getFullVideoProxyAd().loadFullVideo();
    }

    public void showBanner() {
        ProxyAd.getInstance().getBannerProxyAd().showBanner();
    }

    public void hideBanner() {
        ProxyAd.getInstance().getBannerProxyAd().hideBanner();
    }

    public void showInsert(IInsertProxyListener listener) {
        ProxyAd.getInstance().getInsertProxyAd().showInsert(listener);
    }

    public void showReward(IRewardProxyListener listener) {
        ProxyAd.getInstance().getRewardProxyAd().showReward(listener);
    }

    public void showMistakeRewardAd() {
        showReward(null);
    }

    public void showFullVideo(IFullVideoProxyListener listener) {
        ProxyAd.getInstance().getFullVideoProxyAd().showFullVideo(listener);
    }

    /** The touch-click ad is the insert ad, shown on a finger lift. */
    public void showTouchClickAd() {
        showInsert(null);
    }

    /** The adapters have no lifecycle hooks outside the splash. */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
