/*
 * Initializes the ad SDK and the UMConfigure/MobclickAgent analytics at application start, taking
 * the app id, app key and channel from placement configuration. It then reports success to the
 * caller at once, without regard to the ad SDK callback, which only logs its result. initSDK keeps
 * the activity in a weak reference and reports success again after a fixed two-second delay on the
 * main thread. The handler's callback acts on no message type; the handler is only used to post
 * that delayed runnable.
 */
package com.yd.sdk.momoyu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.oo.sdk.config.RGlobal;
import com.oo.sdk.proxy.IFormProxy;
import com.oo.sdk.proxy.listener.IInitSDKListener;
import com.oo.sdk.utils.LogUtil;
import com.oo.sdk.utils.PlacementIdUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

/**
 * init 初始化 sdk
 */
public class FormProxy implements IFormProxy {

    private static final int CHECK_NETWORK = 0x11;

    private WeakReference<Activity> weakReference;
    /**
     * Bound to the main looper, so the delayed success callback in initSDK runs on the UI thread;
     * every message is consumed without any action.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            }
            return true;
        }
    });

    @Override
    public void applicationInit(Context context, IInitSDKListener initSDKListener) {
        RGlobal.setContext(context);
        // Neither the success nor the failure of this init reaches initSDKListener; both outcomes
        // are only written to the log.
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
              LogUtil.d("穿山甲SDK初始化成功");
            }
            @Override
            public void fail(int code, String msg) {
              LogUtil.e(String.format("穿山甲SDK初始化失败，渠道错误码：%1d,渠道错误信息: %2s", code, msg));
            }
          });

        // Channel and app key are cast to String from the placement maps, so a non-string value
        // there fails with ClassCastException before any analytics setup.
        String channel = (String) PlacementIdUtil.getOtherPlacements(context).get("channel");
        UMConfigure.init(context,(String) PlacementIdUtil.getPlacements(context, "umeng").get("app_key") ,
                channel , UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);

        // The listener is optional; when given, it hears success even if the ad SDK init later
        // fails.
        if (initSDKListener != null){
            initSDKListener.onInitSuccess();
        }
    }

    @Override
    public void initSDK(Activity activity, IInitSDKListener initSDKListener) {
        weakReference = new WeakReference<>(activity);

        // 2秒后直接返回初始化成功
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initSDKListener != null) initSDKListener.onInitSuccess();
            }
        },2000);
    }


    /**
     * The app id is the "app_id" entry of the "csj" placement group; texture-view rendering,
     * notifications and multi-process support are on, and debug is off.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId((String) PlacementIdUtil.getPlacements(context, "csj").get("app_id"))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(true)
                .needClearTaskReset().build();
    }

}
