/*
 * Runs at process start: stores the Application in a static field, starts X5 web core setup, whose
 * callback only logs whether the X5 core loaded, and then initializes the MetaX SDK with a fixed
 * portal address.
 */
package com.meta.h5game;

import android.app.Application;
import android.util.Log;

import com.meta.metaxsdk.MetaX;

import com.tencent.smtt.sdk.QbSdk;

public class H5GameApplication extends Application {

    public static H5GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("tmj","加载内核是否成功:" + isX5Core);
            }
        });

        if (instance != null) {
            MetaX.INSTANCE.init(instance, false, "https://www.portal.example/");
        }
    }

}
