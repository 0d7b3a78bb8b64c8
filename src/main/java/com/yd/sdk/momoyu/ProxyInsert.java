package com.yd.sdk.momoyu;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.oo.sdk.proxy.IInsertAd;
import com.oo.sdk.proxy.listener.IInsertProxyListener;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;

import java.lang.ref.WeakReference;

/**
 * Adapter that serves the "ad_inter" placement from the "csj" config as a full-screen video ad;
 * isReady turns true once an ad is loaded or cached and false after an error, close or skip.
 */
public class ProxyInsert implements IInsertAd {

	private boolean isReady = false;

	private WeakReference<Activity> weakReference;
	private IInsertProxyListener mInsertProxyListener;
	private TTAdNative mTTAdNative;
	private TTFullScreenVideoAd mTTFullScreenVideoAd;

	@Override
	public void initInsert(Activity activity) {
		weakReference = new WeakReference<>(activity);
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
	}

	@Override
	public void loadInsert() {

		// Throws a NullPointerException if initInsert was never called or the activity has been
		// collected.
		DisplayMetrics dm = weakReference.get().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("ad_inter"))
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(width, height)
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.build();

		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				LogUtil.e(String.format("穿山甲插屏请求失败，渠道错误码: %1d,渠道错误信息: %2s", code, message));
				// mTTFullScreenVideoAd is kept on error; isReady keeps showInsert from showing it again.
				isReady = false;
			}		
			
			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				mTTFullScreenVideoAd = ad;
				// The listener reads mInsertProxyListener each time it fires, so it notifies the
				// listener from the most recent showInsert call.
				mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					
					@Override
					public void onAdShow() {
						LogUtil.d("穿山甲插屏展示成功");
						if (mInsertProxyListener != null) {
							mInsertProxyListener.onInsertShow();
						}
					}
					
					
					@Override
					public void onAdVideoBarClick() {
						LogUtil.d("穿山甲插屏被点击");
						if (mInsertProxyListener != null) {
							mInsertProxyListener.onInsertClick();
						}
					}
					
					@Override
					public void onAdClose() {
						LogUtil.d("穿山甲插屏关闭");
						isReady = false;
						if (mInsertProxyListener != null) {
							mInsertProxyListener.onInsertClose();
						}
						// Reloads after each close so that a fresh ad is ready for the next show.
						loadInsert();
					}
						
					@Override
					public void onVideoComplete() {
						
					}

					@Override
					public void onSkippedVideo() {
						// A skip clears isReady and starts a new load, as a close does.
						isReady = false;
						loadInsert();
					}

				});
				isReady = true;
			}		
			
			
			
			@Override
			public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
				mTTFullScreenVideoAd = ad;
				isReady = true;
			}
			
			@Override
			public void onFullScreenVideoCached() {
				
			}
		});
	}

	@Override
	public void showInsert(IInsertProxyListener insertProxyListener) {
		this.mInsertProxyListener = insertProxyListener;
		// Both checks are needed: the object stays non-null after it is shown or a load fails,
		// while isReady marks whether it is still unused.
		if (mTTFullScreenVideoAd != null && isReady) {
			LogUtil.d("穿山甲插屏展示");
			mTTFullScreenVideoAd.showFullScreenVideoAd(weakReference.get());
		} else {
			LogUtil.e("穿山甲插屏展示失败，可能未加载成功导致");
			if (insertProxyListener != null) {
				// Reports -200 to the caller, then starts a load so that a later call can succeed.
				insertProxyListener.onInsertShowFailed(-200, "show fail");
			}
            loadInsert();
		}
	}

	@Override
	public boolean isReady() {
		return isReady;
	}
}
