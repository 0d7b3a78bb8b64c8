package app.api.service;

import app.sdk.ResultCallback;

/**
 * Passes the upgrade outcome back to the loading view, for the flow's activity; the download URL
 * is ignored.
 */
class UpgradeCallback implements ResultCallback {
    private final LoginFlowCallbacks loginFlow;

    UpgradeCallback(LoginFlowCallbacks loginFlowCallbacks) {
        this.loginFlow = loginFlowCallbacks;
    }

    @Override
    public void onResult(boolean needUpdate, String downloadUrl) {
        LoadingView.getInstance().onUpgradeFinished(loginFlow.activity, needUpdate);
    }
}
