/*
 * Loads and shows a full-screen video ad, with a cool-down between shows and a config switch that
 * shows a reward video instead. isReady turns true only when the loaded ad reports its video as
 * cached, and turns false on load error, close or skip; close and skip also start the next load.
 * showFullVideo stores the listener and refuses with code -200 while a reward video is playing or
 * the cool-down is running. Otherwise it shows the reward video or the cached ad and restarts the
 * cool-down. initFullVideo must run before loadFullVideo, because it sets the activity reference,
 * loader and orientation.
 */
package com.yd.sdk.momoyu;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.config.ConfigParser;
import com.oo.sdk.proxy.IFullVideoAd;
import com.oo.sdk.proxy.listener.IFullVideoProxyListener;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ProxyFullVideo implements IFullVideoAd {

    private WeakReference<Activity> weakReference;
    private TTAdNative mTTAdNative;
    private IFullVideoProxyListener mFullVideoProxyListener;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    /**
     * Wall-clock milliseconds of the last show, or of initFullVideo before any show; it stays 0
     * until init.
     */
    private long lastShowFullVideoTime = 0;     //上一次播放全屏视频的时间

    /**
     * Horizontal unless initFullVideo finds the screen taller than it is wide.
     */
    private int orientation = TTAdConstant.HORIZONTAL;    //适配横竖屏
    /**
     * True only from the cached callback until the next close, skip or load error.
     */
    private boolean isReady = false;

    @Override
    public void initFullVideo(Activity activity) {
        weakReference = new WeakReference<>(activity);

        // Stamping the time here means even the first show has to wait a full cool-down after
        // init.
        setShowFullScreen();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A 1080 by 2340 screen switches to vertical, while equal width and height stay
        // horizontal.
        if (dm.widthPixels< dm.heightPixels){
            orientation = TTAdConstant.VERTICAL;
        }
    }

    @Override
    public void loadFullVideo() {
        // 加载穿山甲全屏视频广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("ad_full_video"))
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // The load callback stores the ad but leaves isReady alone; only the cached callback marks
        // it ready.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isReady = false;
                LogUtil.e(String.format("穿山甲全屏视频展示失败，渠道错误码：%1d,渠道错误信息: %2s", code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The callbacks read mFullVideoProxyListener when they fire, so events go to the
                // listener from the latest showFullVideo call.
                mTTFullScreenVideoAd = ad;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d("穿山甲全屏视频展示成功");
                        if (mFullVideoProxyListener != null)
                            mFullVideoProxyListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                      LogUtil.d("穿山甲全屏视频被点击");
                        if (mFullVideoProxyListener != null){
                            mFullVideoProxyListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d("穿山甲全屏视频关闭");
                        isReady = false;
                        if (mFullVideoProxyListener != null){
                            mFullVideoProxyListener.onAdClose();
                        }
                        // Reloading after close prepares the next ad; isReady stays false until
                        // that one is cached.
                        loadFullVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                      LogUtil.d("穿山甲全屏视频播放完成");
                        if (mFullVideoProxyListener != null){
                            // A completed video is reported to the listener as a reward.
                            mFullVideoProxyListener.onAdReward();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                      LogUtil.d("穿山甲全屏视频跳过");
                        isReady = false;
                        if (mFullVideoProxyListener != null){
                            mFullVideoProxyListener.onAdClickSkip();
                        }
                        loadFullVideo();
                    }
                });
            }

            // The no-argument overload does nothing; readiness is set only in the overload that
            // delivers the ad.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAd = ad;
                isReady = true;
            }
        });
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void showFullVideo(IFullVideoProxyListener fullVideoProxyListener) {
        this.mFullVideoProxyListener = fullVideoProxyListener;

        // A running reward video blocks full-screen ads; that block and the cool-down are reported
        // to the listener as show failures.
        if (BusinessAd.isPlayReward) {
          LogUtil.e("正在播放穿山甲激励视频,不展示全屏视频");
            if (mFullVideoProxyListener != null)
                mFullVideoProxyListener.onAdShowFailed(-200, "正在播放穿山甲激励视频,不展示全屏视频");
            return;
        }else if (!isCanPlayFullScreen()){
          LogUtil.e("穿山甲全屏视频冷却中");
            if (mFullVideoProxyListener != null)
                mFullVideoProxyListener.onAdShowFailed(-200, "穿山甲全屏视频冷却中");
            return;
        }

        // When the switch is on, the full-screen ad is not used, and the listener passed in here
        // is not handed on to the reward call.
        if (ConfigParser.getInstance().isSwitchFullRewardAD()){//如果全屏切换为激励视频
          LogUtil.d("穿山甲全屏视频切换激励视频");
            ProxyAd.getInstance().getRewardProxyAd().showReward(null);
        }else {
            // Both a stored ad and a cached video are required; an ad that has loaded but not
            // cached still fails here.
            if (mTTFullScreenVideoAd != null && isReady) {
                LogUtil.d("穿山甲全屏视频播放");
                mTTFullScreenVideoAd.showFullScreenVideoAd(weakReference.get());
            }else {
              LogUtil.e("穿山甲全屏视频播放失败，可能未加载成功导致");
                if (mFullVideoProxyListener != null){
                    mFullVideoProxyListener.onAdShowFailed(-200,"穿山甲全屏视频播放失败");
                }
                loadFullVideo();
                // No ad was shown, so the cool-down is not restarted and the retry after the
                // reload is not held back.
                return;
            }
        }

        // Reached after a show or the switch to reward video, which both restart the cool-down.
        setShowFullScreen();
    }

    /**
     * Milliseconds since the epoch from the system clock, the same scale that isCanPlayFullScreen
     * subtracts from.
     */
    public void setShowFullScreen(){
        //记录当前展示全屏的时间
        lastShowFullVideoTime = new Date().getTime();
    }

    //记录上一次展示全屏的时间，该时间与当前时间比较，判断全屏是否可以展示
    public boolean isCanPlayFullScreen(){
        // The configured cool time is compared with a difference in milliseconds and must be
        // strictly exceeded: with 30000 and a last show at t, t+30000 is refused and t+30001 is
        // allowed.
        if ((new Date().getTime() - lastShowFullVideoTime) > ConfigParser.getInstance().getVideoCoolTime()){
            return true;
        }else {
            return false;
        }
    }
}
