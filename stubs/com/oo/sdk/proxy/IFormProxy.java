// Stand-in for the ad framework's interface of the adapter's SDK init.
package com.oo.sdk.proxy;

import android.app.Activity;
import android.content.Context;

import com.oo.sdk.proxy.listener.IInitSDKListener;

public interface IFormProxy {
    void applicationInit(Context context, IInitSDKListener initSDKListener);
    void initSDK(Activity activity, IInitSDKListener initSDKListener);
}
