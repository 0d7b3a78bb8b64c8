/*
 * Hosts the H5 game web activity and turns text commands from the game into ad calls on the shared
 * BusinessAd instance. Commands arrive through onJniCall and are posted to a main-looper Handler,
 * so callJava and the ad calls run on the UI thread. The activity also forwards create, resume and
 * pause to BusinessAd, requests a click ad on each touch release, and consumes every key press.
 */
package com.oo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.meta.h5game.H5GameWebActivity;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.proxy.listener.IRewardProxyListener;

public class YdActivity extends H5GameWebActivity implements JniBridge{

	static final int HANDLER_MSG_CALLJAVA=1000;

	/**
	 * Set true by showRewardAd's listener on reward and on show failure respectively; the shown
	 * code never clears them.
	 */
	private boolean bGetReward=false;
	private boolean bFailReward=false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//Return true if this event was consumed.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			// Runs on every finger release before normal dispatch, which still follows, so the
			// game receives the touch too.
			BusinessAd.getInstance().showTouchClickAd();
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, since window features have to be requested before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		BusinessAd.getInstance().init(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key keeps back and all other keys from reaching the default
		// handling.
		return true;
	}
	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread sends
	 * them.
	 */
	final Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==HANDLER_MSG_CALLJAVA){
				String message=(String) msg.obj;
				callJava(message);
			}
			super.handleMessage(msg);
	    }
	};
	/**
	 * 接收到来自h5游戏的信息
	 */
	@Override
	public void onJniCall(String tag) {
		android.os.Message msg = new android.os.Message();  
        msg.what = HANDLER_MSG_CALLJAVA;
        // The command travels in obj and is cast back to String in handleMessage.
        msg.obj=tag;
        handler.sendMessage(msg); 
	}

	/**
	 * 根据h5游戏的指令展示或隐藏广告
	 */
	private void callJava(String message){
		// OnTick is left out of the log, and like any unlisted command it triggers no ad.
		if(!message.equals("OnTick"))
			Log.i("ydgame", "callJava: "+message);
		if(message.equals("ShowBanner")){
			showBannerAd();						
		}else if(message.equals("ShowRewarVideoAd")){
			showRewardAd();
		}else if(message.equals("ShowInsert")){
			showInsertAd();
		}else if(message.equals("ShowFullScreen")){
			showFullScreenAd();
		}else if(message.equals("HideBanner")){
			hideBannerAd();
		}else if(message.equals("ShowMistakeRewardAd")) {
			showMistakeRewardAd();
		}
	}
	
	public void showMistakeRewardAd() {
		//出错激励广告
		BusinessAd.getInstance().showMistakeRewardAd();
	}

	public void showBannerAd(){
		//banner广告
		BusinessAd.getInstance().showBanner();
	}
	public void hideBannerAd(){
		BusinessAd.getInstance().hideBanner();
	}

	public void showInsertAd(){
		// Passing null means no listener receives the interstitial's events.
		BusinessAd.getInstance().showInsert(null);//插屏广告
	}
	
	public void showRewardAd(){
		//激励广告
		BusinessAd.getInstance().showReward(new IRewardProxyListener(){  //若需要监听回调
			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdReward() {
				Log.i("ydgame", "观看广告完成！");
				//加个变量，广告完成
				bGetReward=true;
			}

			@Override
			public void onAdShowFailed(int errCode, String errmsg) {
				Log.i("ydgame", "观看广告失败！");
				bFailReward=true;
			}

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdClick() {

			}

			@Override
			public void onAdClickSkip() {

			}
		});//激励广告
	}
	
	public void showFullScreenAd(){
		BusinessAd.getInstance().showFullVideo(null);//全屏视频
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Forwarded after super, so BusinessAd runs once the activity's own lifecycle step has
		// finished; onPause follows the same order.
		BusinessAd.getInstance().onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		BusinessAd.getInstance().onPause(this);
	}

	/**
	 * Static, so it needs no activity instance; its listener only logs each event and, unlike
	 * showRewardAd, sets no reward flags.
	 */
	public static void myShow() {
		/**
		 * 激励视频广告
		 */
		BusinessAd.getInstance().showReward(new IRewardProxyListener() {

			@Override
			public void onAdShow() {
				// 广告成功展示
				Log.i("gbd", "onAdShow！");
			}

			@Override
			public void onAdClose() {
				// 广告关闭
				Log.i("gbd", "onAdClose！");
			}

			@Override
			public void onAdShowFailed(int errCode, String errmsg) {
				// 广告展示失败
				Log.i("gbd", "观看广告失败！");
			}

			@Override
			public void onAdReward() {
				Log.i("gbd", "观看广告完成！");
			}

			@Override
			public void onAdClick() {
				// 广告点击
			}

			@Override
			public void onAdClickSkip() {
				// 广告跳过

			}
		});
	}


}
