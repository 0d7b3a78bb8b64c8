/*
 * Implements the SDK's public entry points. init registers lifecycle tracking, prepares session
 * and environment checks, then asks SdkVerifier to verify the app; only a SUCCESS result sets
 * initialized, and any other result unregisters the trackers. login and pay need initialized, or
 * they report ERROR_INIT_FAIL. Login runs through LoadingView with a LoginFlowCallbacks listener.
 * Payment goes to PayReceiver or PayView depending on whether PathChecker reports a sandbox.
 */
package app.api.service;

import android.app.Activity;
import android.app.Application;

import app.core.ActivityObserver;
import app.core.LifecycleTracker;
import app.core.MetaAppState;
import app.core.PathChecker;
import app.sdk.ActionCallback;
import app.sdk.ActivityTracker;
import app.sdk.MetaSdk;
import app.util.AppVersion;
import app.util.Logger;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.PayCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaCommonApiImpl implements MetaSdk {
    /**
     * Set only by the verification callback in init and checked at the start of loginSilently and
     * pay; stays false until that callback reports SUCCESS.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public String getSdkVersion() {
        return AppVersion.getVersionName();
    }

    public static MetaCommonApiImpl getInstance() {
        return MetaCommonApiHolder.getInstance();
    }

    @Override
    public void attach(Activity activity) {
        UpgradeChecker.getInstance().check(activity);
    }

    @Override
    public void openPanel(Activity activity, int panelType, boolean isShow) {
        // Only panel type 4, handled by the float-ball manager, is acted on; any other value is
        // ignored.
        if (panelType == 4) {
            FloatBallManager floatBallManager = FloatBallManager.getInstance();
            if (isShow) {
                floatBallManager.showPanel(activity);
            } else {
                floatBallManager.hidePanel(activity);
            }
        }
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        loginSilently(activity,callback,false);
    }

    @Override
    public void loginSilently(Activity activity, LoginCallback callback, boolean silent) {
        Logger.log("MetaCommonApiImpl login", activity, callback, silent, initialized.get());
        // Checks run in order: not initialized gives ERROR_INIT_FAIL, then a null activity gives
        // ERROR_ACTIVITY_NULL; a null callback just skips the report.
        if (!initialized.get()) {
            if (callback != null) {
                callback.loginFail(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        if (activity != null) {
            LoadingView.getInstance().startLoading(activity, new LoginFlowCallbacks(this, activity, callback, silent));
        } else {
            if (callback != null) {
                callback.loginFail(EventResult.ERROR_ACTIVITY_NULL);
            }
        }
    }

    @Override
    public void pay(Activity activity, String productId, String productName, int amount, int quantity, PayCallback payCallback) {
        Logger.log("MetaCommonApiImpl pay", activity, productId, productName, amount, quantity, payCallback);
        // The maintenance fetch runs before the initialized test, so it fires on every pay call,
        // with retry off, even when pay then fails.
        MaintainController.getInstance().fetchMaintainInfo(false);
        if (!initialized.get()) {
            if (payCallback != null) {
                payCallback.payResult(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        if (PathChecker.isInsideSandbox()) {
            // Inside the sandbox the receiver is registered on each pay call before the request is
            // handed to it.
            PayReceiver.getInstance().register(activity);
            PayReceiver.getInstance().pay(activity, productId, productName, quantity, amount, payCallback);
        } else {
            PayView.getInstance().showPayView(activity, productId, productName, quantity, amount, payCallback);
        }
    }

    @Override
    public void init(final Application app, String appId, final InitCallback initCallback) {
        Logger.log("MetaCommonApiImpl initMetaSdk", app, appId, initCallback);
        // Tracking is registered before verification so it is in place when the result arrives; a
        // failed result undoes both registrations.
        app.registerActivityLifecycleCallbacks(LifecycleTracker.getInstance());
        ActivityObserver.getInstance().addGlobal(ActivityTracker.getInstance());
        SessionConfig.getInstance().init(app, appId);
        MetaAppState.checkInstalled(app);
        PathChecker.check(app);
        UpgradeChecker.getInstance().readVersionInfo(app);
        SdkVerifier.verifySdk(app.getPackageName(), appId, new InitCallback() {
            @Override
            public void onInitialized(EventResult result) {
                Logger.log("MetaCommonApiImpl initMetaSdk", result);
                if (EventResult.SUCCESS == result) {
                    initialized.set(true);
                } else {
                    app.unregisterActivityLifecycleCallbacks(LifecycleTracker.getInstance());
                    ActivityObserver.getInstance().removeGlobal(ActivityTracker.getInstance());
                }
                if (initCallback != null) {
                    initCallback.onInitialized(result);
                }
            }
        });
        // Runs once verifySdk returns, whatever the verification outcome.
        SdkVerifier.reportSdkVersion(appId);
    }

    @Override
    public void setCallback(ActionCallback callback) {
        MaintainController.getInstance().setListener(callback);
    }

    @Override
    public void configure(boolean haveChild, boolean isAutoCertification, String uuid) {
        // Outside the sandbox these settings are dropped.
        if (PathChecker.isInsideSandbox()) {
            PayReceiver.getInstance().onPayResult(haveChild, isAutoCertification, uuid);
        }
    }

    public static class MetaCommonApiHolder {
        private static MetaCommonApiImpl instance = new MetaCommonApiImpl();

        public static MetaCommonApiImpl getInstance() {
            return instance;
        }
    }
}
