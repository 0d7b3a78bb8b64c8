/*
 * Runs the verification flow as a singleton. init stores the application and key, binds the
 * service bridge and posts the key for a remote check; success sets the verified flag and
 * registers the broadcast receiver. login refuses to start until that flag is set, then builds a
 * wrapper intent that carries the package and key. It launches the intent only when an activity
 * can handle it, and hands the listener to the receiver for later events. isReady only checks that
 * such an activity exists.
 */
package app.verify.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.net.http.HttpUtil;
import app.sdk.listener.SdkApi;
import app.sdk.listener.StateListener;
import app.sdk.listener.TextCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VerifyManager implements SdkApi {
    /**
     * Atomic because the request callbacks write it and login reads it.
     */
    public AtomicBoolean verified = new AtomicBoolean(false);
    public Application application;
    public String appKey;

    public static SdkApi getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void init(final Application application, String key, final TextCallback callback) {
        this.application = application;
        this.appKey = key;
        ServiceBridge.getInstance().bind(application);
        // Returns before the request completes; until onSuccess runs, login reports the
        // uninitialized error.
        VerifyRequest.verify(application.getPackageName(), key, new HttpUtil.PostCallback() {
            @Override
            public void onSuccess() {
                // verified = true
                verified.set(true);
                // register callback
                CallbackReceiver.getInstance().register(application);
                // The receiver is registered only on success, so a failed check leaves no
                // broadcast listener at all.
                if (callback != null) callback.onResult("success");
            }

            @Override
            public void onFailure(String err) {
                // verified = false
                verified.set(false);
                if (callback != null) {
                    // An error text containing "errCode" is reported as a rejected key, and any
                    // other text as a network problem.
                    callback.onResult(err.contains("errCode") ? "verification failed" : "network error");
                }
            }
        });
    }

    @Override
    public void login(Context context, StateListener callback) {
        // The verified check comes before the context check, so an unverified call with a null
        // context reports the uninitialized error.
        if (!verified.get()) {
            if (callback != null) {
                callback.onError("uninitialized verification");
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onError("paramter invalid");
            }
            return;
        }
        Intent body = new Intent();
        body.putExtra("mpg_cm_pkg", context.getPackageName());
        body.putExtra("mpg_cm_key", appKey);
        Intent wrapper = new Intent("com.meta.mpg.cm.wrapper");
        // The package and key travel in a nested intent under EXTRA_INTENT; NEW_TASK lets a
        // non-activity context start the wrapper.
        wrapper.putExtra(Intent.EXTRA_INTENT, body);
        wrapper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The listener is swapped in only when a launch will follow, so an unsupported version
        // leaves any earlier listener in place.
        if (canResolve(context, wrapper)) {
            CallbackReceiver.getInstance().setCallback(callback);
            context.startActivity(wrapper);
        } else {
            if (callback != null) callback.onError("version not support");
        }
    }

    @Override
    public boolean isReady() {
        if (application != null) {
            // Uses the same action and flags as login but no extras, since extras play no part in
            // activity resolution.
            Intent intent = new Intent("com.meta.mpg.cm.wrapper");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolve(application, intent);
        } else {
            return false;
        }
    }

    public final boolean canResolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
            // implicit startActivity calls require.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return infos != null && !infos.isEmpty();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static class InstanceHolder {
        public static final SdkApi INSTANCE = new VerifyManager();

        public static SdkApi get() {
            return INSTANCE;
        }
    }
}
