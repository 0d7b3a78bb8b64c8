/*
 * Gives the game two static calls, initialisation and login, and forwards each one unchanged to
 * the object that MetaCommonApiImpl.getInstance() returns. Results come back only through the
 * callbacks, and the tests wait for them instead of expecting them on return.
 */
package com.meta.android.mpg.common;

import android.app.Activity;
import android.app.Application;

import app.api.service.MetaCommonApiImpl;

import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.LoginCallback;

/**
 * Static entry of the SDK for the game; hands on to MetaCommonApiImpl.
 */
public final class MetaApi {

    public static void initMetaSdk(Application application, String appKey, InitCallback callback) {
        MetaCommonApiImpl.getInstance().init(application, appKey, callback);
    }

    public static void login(Activity activity, LoginCallback callback) {
        MetaCommonApiImpl.getInstance().login(activity, callback);
    }
}
