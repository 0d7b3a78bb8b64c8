/*
 * Shows a bottom-centered banner ad in a container added to the activity's content view and keeps
 * it rotating. Each show starts a fresh load and schedules a rotation message three minutes later
 * on the main thread, which hides and shows the banner again. A loaded ad replaces and destroys
 * the previous one, gets interaction and dislike callbacks, and is then rendered; a successful
 * render swaps its view into the container. Load and render failures share one counter that only
 * grows, and they reschedule the rotation themselves only while it is below five. initBanner must
 * run before showBanner or hideBanner, because it creates the activity reference, ad loader and
 * container they use.
 */
package com.yd.sdk.momoyu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.oo.sdk.proxy.IBannerAd;
import com.oo.sdk.proxy.listener.IBannerProxyListener;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;
import com.yd.sdk.momoyu.util.DislikeDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProxyBanner implements IBannerAd {

    private WeakReference<Activity> weakReference;

    /**
     * 3 × 60 × 1000 = 180000 ms, the delay for every rotation, retry and re-show after a dislike.
     */
    private static final long SHOW_BANNER_TIME = 3 * 60 * 1000;//3分钟
    private static final int SHOW_BANNER_MESSAGE = 0x1010;

    private FrameLayout bannerContainer;
    private FrameLayout.LayoutParams relLayoutParams;
    private TTAdNative mTTAdNative;
    private IBannerProxyListener mBannerListener;

    /**
     * Currently held ad; it is destroyed when a newer one loads, and bindAdListener renders it
     * after its callbacks are attached.
     */
    private TTNativeExpressAd mTTAd;
    //记录广告模板展示失败次数，超过一定次数，5次，停止轮播
    private int bannerFailCount = 0;

    /**
     * Each rotation message runs hideBanner and then showBanner; both remove and re-post the
     * message, so exactly one rotation stays pending afterwards.
     */
    private Handler mHandler =
            new Handler(
                    Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == SHOW_BANNER_MESSAGE){
                        // The rotation stops once the activity is gone or finishing.
                        Activity activity = weakReference.get();
                        if (activity == null || activity.isFinishing()) {
                            return true;
                        }
                        LogUtil.d("穿山甲banner定时展示");
                        hideBanner();
                        showBanner();
                    }
                    return true;
                }
            });

    @Override
    public void initBanner(Activity activity) {
        weakReference = new WeakReference<>(activity);
        // load() calls this loader directly, so initBanner has to come before the first
        // showBanner.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        bannerContainer = new FrameLayout(activity);
        // Wrap-content and bottom-centered; the same params object is also applied to each
        // rendered ad view in onRenderSuccess.
        relLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        activity.addContentView(bannerContainer, relLayoutParams);
    }

    private void load() {
        // Requests one ad with an accepted express size of 350 by 50; the code id is the
        // "ad_banner" entry of the "csj" placement group, read through the weak activity
        // reference.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("ad_banner"))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 50)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        //请求广告，调用NativeExpressAd广告信息流接口
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
              LogUtil.e(String.format("穿山甲banner请求失败，渠道错误码: %1d,渠道错误信息: %2s", code, message));
                // A failed load also clears whatever banner was still displayed, leaving the
                // container empty until a later render succeeds.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                // Shared with onRenderFail: starting from 0, the fourth failure makes the count 4
                // and still reschedules, while the fifth makes it 5 and adds no reschedule of its
                // own.
                bannerFailCount++;
                //请求失败后，三分钟后继续填充banner
                if (bannerFailCount < 5){
                  LogUtil.i("穿山甲banner请求失败,180s后再次展示");
                    mHandler.removeMessages(SHOW_BANNER_MESSAGE);
                    mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result only logs; the current ad and container stay as they are,
                // and the next attempt comes from the message showBanner already scheduled.
                if (ads == null || ads.size() == 0){
                  LogUtil.d("穿山甲banner加载失败");
                    return;
                }
                // The replaced ad is destroyed so that its views and resources are released.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 × 1000 = 30000 ms slide interval handed to the ad itself, separate from the
                // three-minute rotation driven by mHandler.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
            }
        });
    }

    /**
     * Wires show, click and render callbacks, sets up dislike handling with the SDK's own dialog,
     * and then renders mTTAd, which load() has just set to this same ad.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
              LogUtil.d("穿山甲banner被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                // Only the show event is forwarded to the listener; clicks are just logged.
                if (mBannerListener != null)
                    mBannerListener.showBanner();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
              LogUtil.e(String.format("穿山甲banner展示失败，渠道错误码: %1d,渠道错误信息: %2s", code, msg));
                bannerFailCount ++;
                //渲染失败后，三分钟后继续填充banner
                if (bannerFailCount < 5){
                  LogUtil.i("穿山甲banner渲染失败,180s后再次展示");
                    mHandler.removeMessages(SHOW_BANNER_MESSAGE);
                    mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
                }
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
              LogUtil.d("穿山甲banner渲染成功");
                // The container is emptied before the view is added, so it holds at most the
                // newest rendered banner.
                view.setLayoutParams(relLayoutParams);
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(view);
                }
            }
        });

        //dislike设置
        bindDislike(ad, false);
        // Rendering starts only after the callbacks are attached, so the render outcome reaches
        // onRenderSuccess or onRenderFail.
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    /**
     * With customStyle set, the ad's own filter words feed a DislikeDialog; otherwise the SDK's
     * dislike callback is used, which is the only path bindAdListener takes.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words there is nothing to offer, so no custom dialog is attached.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(weakReference.get(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    if (bannerContainer != null){
                        bannerContainer.removeAllViews();
                    }
                    mHandler.removeMessages(SHOW_BANNER_MESSAGE);
                    mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(weakReference.get(), new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // hideBanner already schedules the next show; the two lines below re-post the same
                // three-minute delay, so only one message stays pending.
                hideBanner();
              LogUtil.i("用户点击不喜欢原因后，移除广告展示180s后再次展示。");
                if (enforce) {
                  LogUtil.v("穿山甲banner sdk强制将view关闭了");
                }
                //三分钟后继续填充banner
                mHandler.removeMessages(SHOW_BANNER_MESSAGE);
                mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void showBanner() {
        // load() only starts the request; the banner appears later, in onRenderSuccess.
        load();

        // Rotation is scheduled whatever the load outcome turns out to be.
        mHandler.removeMessages(SHOW_BANNER_MESSAGE);
        mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
    }

    @Override
    public void hideBanner() {
        LogUtil.d("穿山甲banner关闭");
        // closeBanner is only reported once the container exists, that is, after initBanner.
        if (bannerContainer != null){
            bannerContainer.removeAllViews();
            if (mBannerListener != null)
                mBannerListener.closeBanner();
        }
        // Hiding does not stop rotation; the banner comes back on the next message three minutes
        // later.
        mHandler.removeMessages(SHOW_BANNER_MESSAGE);
        mHandler.sendEmptyMessageDelayed(SHOW_BANNER_MESSAGE,SHOW_BANNER_TIME);
    }

    @Override
    public void setBannerContainer(ViewGroup bannerContainer, ViewGroup.LayoutParams relLayoutParams) {

    }

    @Override
    public void setBannerListener(IBannerProxyListener bannerListener) {
        // Optional; every callback that uses it checks it for null first.
        this.mBannerListener = bannerListener;
    }
}
