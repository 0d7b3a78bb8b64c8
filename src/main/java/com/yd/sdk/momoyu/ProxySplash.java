/*
 * Shows a splash ad inside the launching activity, then starts the activity named by the
 * "game_main" manifest meta-data. initSplash sets the splash layout, finds its container, creates
 * the loader and initializes TTAdSdk; init success loads the splash with a 3000 ms timeout. Init
 * failure, load error, timeout, skip and countdown end all lead to goToMainActivity, and
 * loadSplash adds a 10 second fallback. canJump, shared with onResume and onPause, makes the jump
 * happen only while the activity is in the foreground.
 */
package com.yd.sdk.momoyu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.oo.sdk.proxy.ISplashAd;
import com.oo.sdk.proxy.listener.ISplashProxyListener;
import com.oo.sdk.utils.IdentifierGetter;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;

import java.lang.ref.WeakReference;

public class ProxySplash implements ISplashAd {

	private WeakReference<Activity> weakReference;

	private TTAdNative mTTAdNative;

	private FrameLayout adContainer;

	private TTSplashAd mSplashAd;

	/**
	 * Passed as the load timeout in milliseconds; when it runs out onTimeout jumps straight to the
	 * game.
	 */
	private static final int AD_TIME_OUT = 3000;

	private FrameLayout mSplashContainer;
	private ISplashProxyListener splashProxyListener;
	/**
	 * False until the first onResume and again after each onPause; goToMainActivity only launches
	 * the game while it is true.
	 */
	private boolean canJump = false;
    
	@Override
	public void setSplashContainer(ViewGroup adContainer, ViewGroup.LayoutParams adContainerParams) {

	}

    @Override
    public void initSplash(Activity activity) {
    	weakReference = new WeakReference<>(activity);
    	// The layout must contain the "splash_container" view looked up next; without it
    	// mSplashContainer is null and a loaded ad sends the user straight to the game.
    	activity.setContentView(IdentifierGetter.getLayoutIndentifier(activity, "ty_activity_splash"));
    	
    	mSplashContainer = activity.findViewById(IdentifierGetter.getIDIndentifier(activity, "splash_container"));
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        
        // Must follow the assignment of weakReference, which initSDK reads for the resources and
        // application context.
        initSDK();
    }
    
    public void initSDK(){
    	String appName = weakReference.get().getResources().getString(IdentifierGetter.getStringIdentifier(weakReference.get(), "app_name"));
    	// 穿山甲sdk初始化
    	TTAdSdk.init(weakReference.get().getApplicationContext(), new TTAdConfig.Builder()
				.appId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("app_id"))
				.useTextureView(true) //使用TextureView控件播放视频
				.appName(appName)
				.titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.debug(false) //是否打开调试日志
				.directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
				.supportMultiProcess(true) //是否支持多进程
				.asyncInit(true) // 异步初始化
				.build(),
				new TTAdSdk.InitCallback() {
				
				@Override
				public void success() {
					LogUtil.d("穿山甲开屏初始化成功");
					// The splash is requested only after the SDK reports a successful init.
					loadSplashAd();
				}
				
				@Override
				public void fail(int code, String msg) {
					LogUtil.e("穿山甲开屏初始化失败，直接进入游戏");
					goToMainActivity(0l);
				}
			});
    }
    
    private void loadSplashAd() {
    	AdSlot adSlot = new AdSlot.Builder()
				.setCodeId((String) PlacementIdUtil.getPlacements(weakReference.get(), "csj").get("ad_splash"))
				.setImageAcceptedSize(1080,1920)
				.build();
    	mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			
			@Override
			public void onError(int code, String message) {
				LogUtil.e(String.format("穿山甲开屏加载失败，渠道错误码: %1d,渠道错误信息: %2s",code, message));
				goToMainActivity(0l);
			}
			
			@Override
			public void onTimeout() {
				LogUtil.e("穿山甲开屏广告请求超时，直接进入游戏");
				goToMainActivity(0l);
			}
			
			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				LogUtil.d("穿山甲开屏广告请求成功");
				// A null ad returns without jumping, leaving only the loadSplash fallback to move
				// on, if it was scheduled.
				if (ad == null) {
                    return;
                }
				
				mSplashAd = ad;
				View view = ad.getSplashView();
				
				// The ad view is shown only while the activity is alive and not finishing;
				// otherwise the game starts at once.
				if (view != null && mSplashContainer != null 
						&& !weakReference.get().isFinishing()) {
					mSplashContainer.setVisibility(View.VISIBLE);
					mSplashContainer.removeAllViews();
					mSplashContainer.addView(view);
				}else {
					goToMainActivity(0l);
				}
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					
					@Override
					public void onAdShow(View view, int type) {
						LogUtil.d("穿山甲开屏展示");						
					}
					
					@Override
					public void onAdSkip() {
						LogUtil.d("穿山甲开屏跳过");
						goToMainActivity(0l);
					}
					
					@Override
					public void onAdTimeOver() {
						LogUtil.e("穿山甲开屏广告倒计时关闭，进入游戏");
						goToMainActivity(0l);
					}
					
					@Override
					public void onAdClicked(View view, int type) {
						LogUtil.d("穿山甲开屏点击");
					}
				});
			}
		}, AD_TIME_OUT);
    }

    @Override
    public void loadSplash() {
        
    	Handler handler = new Handler(Looper.getMainLooper());
		// Fallback after 10000 ms with a 100 ms jump delay; skipped once the activity is gone or
		// finishing, as it is after a jump that already ran.
		handler.postDelayed(() -> {

			if (null != weakReference.get() && !weakReference.get().isFinishing()) {
				goToMainActivity(100l);
			}
		}, 10000);
    }

    @Override
    public void showSplash() {
        
    }

    @Override
    public void setSplashListener(ISplashProxyListener splashProxyListener) {
    	this.splashProxyListener = splashProxyListener;
    }

    @Override
    public void onResume() {
        // Example: a jump requested while paused only set canJump to true, so this resume performs
        // it; on the first resume canJump was false, so it just enables later jumps.
        if (canJump) {
			goToMainActivity(0L);
		}
		canJump = true;
    }

    @Override
    public void onPause() {
        canJump = false;
    }

    @Override
    public void onDestroy() {
    	
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
    }

    /**
     * Example: called before the first onResume, canJump is false, so it becomes true and the
     * actual jump waits for onResume. Otherwise time is the delay in milliseconds before the
     * main-thread launch.
     */
    private void goToMainActivity(Long time) {
    	
    	// 不可跳转时仅标记为可跳转，等待下一次调用
    	if (!canJump) {
			canJump = true;
			return;
		}
    	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {
    			if (adContainer != null) {
    				adContainer.removeAllViews();
    				adContainer = null;
    			}
    			try {
    				ApplicationInfo info = weakReference.get().getPackageManager().getApplicationInfo(weakReference.get().getPackageName(), PackageManager.GET_META_DATA);
                    if (info == null) {
                        return;
                    }
    				// The class named by "game_main" is started as a MAIN/LAUNCHER intent, and the
    				// splash activity is finished so Back does not return to it.
    				String activityNameString = String.valueOf(info.metaData.getString("game_main"));
                    ComponentName cmp = new ComponentName(weakReference.get().getPackageName(), activityNameString);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cmp);
                    weakReference.get().startActivity(intent);
                    weakReference.get().finish();
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}

    		}
    	}, time);
    }
}
