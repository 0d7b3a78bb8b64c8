/*
 * Receives the three loading-view hooks for one login request and starts a step for each.
 * onUserCheck runs auto-login with LoginNextCallback, onLoadingShown runs the update check with
 * UpgradeCallback, and onLoadingFinished runs a full login with ReloginNextCallback. Each step
 * holds this object and reads its activity, callback and silent fields.
 */
package app.api.service;

import android.app.Activity;

import app.util.Logger;

import com.meta.android.mpg.common.api.LoginCallback;

public class LoginFlowCallbacks implements LoadingView.LoadingListener {
    final Activity activity;
    final LoginCallback callback;
    /**
     * Read by both next-step callbacks to choose between showing at once and deferring the
     * display.
     */
    final boolean silent;

    public LoginFlowCallbacks(MetaCommonApiImpl metaCommonApiImpl, Activity activity, LoginCallback loginCallback, boolean silent) {
        this.activity = activity;
        this.callback = loginCallback;
        this.silent = silent;
    }

    @Override
    public void onUserCheck() {
        Logger.log("MetaCommonApiImpl callLogin", this.activity);
        LoginImpl.getInstance().autoLogin(this.activity, this.callback, new LoginNextCallback(this));
    }

    @Override
    public void onLoadingShown() {
        Logger.log("MetaCommonApiImpl callUpgrade", this.activity);
        UpgradeChecker.getInstance().checkUpdate(this.activity, new UpgradeCallback(this));
    }

    @Override
    public void onLoadingFinished() {
        Logger.log("MetaCommonApiImpl callRelogin", this.activity);
        LoginImpl.getInstance().login(this.activity, this.callback, new ReloginNextCallback(this));
    }
}
