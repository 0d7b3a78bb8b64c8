/*
 * Serves the "ad_reward" placement from the "csj" placement config as a rewarded video through the
 * TTAdSdk loader. initReward must run first, since it stores the activity and creates the loader
 * that loadReward uses. Load callbacks store the ad and set isReady, and the interaction listener
 * attached on load relays show, click, skip, reward and close to the listener passed to the latest
 * showReward. A close or skip starts the next load. BusinessAd.isPlayReward is set while a show is
 * under way and cleared on close, video error, load error or a failed show.
 */
package com.yd.sdk.momoyu;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.proxy.IRewardAd;
import com.oo.sdk.proxy.listener.IRewardProxyListener;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;

import java.lang.ref.WeakReference;

public class ProxyReward implements IRewardAd {

	private WeakReference<Activity> weakReference;
	private TTAdNative mTTAdNative;
	private TTRewardVideoAd mttRewardVideoAd;
	private IRewardProxyListener mRewardProxyListener;

	/**
	 * True only while a loaded ad is stored and not yet shown; set by either load callback,
	 * cleared by show, skip, completion, close and both error paths.
	 */
	private boolean isReady = false;

	@Override
	public void initReward(Activity activity) {
		weakReference = new WeakReference<>(activity);
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
		
	}

	@Override
	public void loadReward() {
		// weakReference and mTTAdNative are set only in initReward, so calling this first throws.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("ad_reward"))
				.setAdLoadType(TTAdLoadType.LOAD)
				.build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				LogUtil.e(String.format("穿山甲激励视频加载失败，渠道错误码：%1d,渠道错误信息: %2s", code, message));
				BusinessAd.isPlayReward = false;
				isReady = false;
				if (mRewardProxyListener != null) {
					// A load error is also reported as a show failure, to the listener of a show
					// that has neither failed nor closed yet; the others are cleared by then.
					mRewardProxyListener.onAdShowFailed(-200,"穿山甲激励视频加载失败");
				}
			}
		
			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
				// The ad becomes showable from either callback, but only onRewardVideoAdLoad
				// attaches the interaction listener.
				mttRewardVideoAd = ad;
				isReady = true;
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				mttRewardVideoAd =ad;
				isReady = true;
				
				// The interaction listener reads mRewardProxyListener each time it fires, so it
				// notifies the listener from the most recent showReward call until that show closes.
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					
					@Override
					public void onVideoError() {
						LogUtil.e("穿山甲激励视频错误");
						BusinessAd.isPlayReward = false;
						isReady = false;
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdShowFailed(-200,"穿山甲激励视频错误");
						}
					}
					
					@Override
					public void onSkippedVideo() {
						LogUtil.d("穿山甲激励视频跳过");
						isReady = false;
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdClickSkip();
						}
						loadReward();
					}
					
					@Override
					public void onAdShow() {
						LogUtil.d("穿山甲激励视频展示成功");
						// Clearing here keeps a second showReward from replaying the same ad; no
						// reload happens until close or skip.
						isReady = false;
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdShow();
						}
					}
					
					@Override
					public void onAdVideoBarClick() {
						LogUtil.d("穿山甲激励视频被点击");
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdClick();
						}
					}
					
					@Override
					public void onAdClose() {
						LogUtil.d("穿山甲激励视频关闭");
						BusinessAd.isPlayReward = false;
						isReady = false;
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdClose();
						}
						// The show is over, so a failed reload below is not reported to its listener.
						mRewardProxyListener = null;
						loadReward();
						
					}
					
					@Override
					public void onVideoComplete() {
						LogUtil.d("穿山甲激励视频播放完成");
						// The reward is granted on completion, because onRewardVerify and
						// onRewardArrived are left empty.
						isReady = false;
						if (mRewardProxyListener != null) {
							mRewardProxyListener.onAdReward();
						}
					}
					
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
						
					}

					@Override
					public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo){

					}
					
					
				});
				
			}
			
			@Override
			public void onRewardVideoCached() {


			}
		});
	}

	@Override
	public boolean isReady() {
		return isReady;
	}

	@Override
	public void showReward(IRewardProxyListener rewardProxyListener) {
		this.mRewardProxyListener = rewardProxyListener;
		// Set before the check and reset on the failure branch, so it stays true only while a show
		// is actually running.
		BusinessAd.isPlayReward = true;
		if (mttRewardVideoAd != null && isReady) {
			LogUtil.d("穿山甲激励视频播放");
			mttRewardVideoAd.showRewardVideoAd(weakReference.get());
		} else {
			LogUtil.e("穿山甲激励视频播放失败，可能未加载成功导致");
			BusinessAd.isPlayReward = false;
			if (rewardProxyListener != null) {
				rewardProxyListener.onAdShowFailed(-200, "穿山甲激励视频展示失败");
			}
			// This show has failed already; a failed reload is not reported to its listener again.
			this.mRewardProxyListener = null;
			loadReward();
		}
	}
}
