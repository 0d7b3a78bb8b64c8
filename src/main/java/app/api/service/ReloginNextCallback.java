/*
 * Runs after the full login step: schedules a stats flush, then shows the float ball and notice. A
 * normal login shows them at once; a silent one waits until the lifecycle tracker matches an
 * activity with the flow activity's class name.
 */
package app.api.service;

import android.app.Activity;

import app.core.LifecycleTracker;
import app.core.PathChecker;
import app.core.StatsReporter;
import app.sdk.Step;
import app.util.Logger;

class ReloginNextCallback implements Step {
    private final LoginFlowCallbacks loginFlow;

    public ReloginNextCallback(LoginFlowCallbacks loginFlowCallbacks) {
        this.loginFlow = loginFlowCallbacks;
    }

    @Override
    public void next() {
        Logger.log("MetaCommonApiImpl callRelogin next");
        StatsReporter.scheduleFlush();
        if (!loginFlow.silent) {
            // This branch shows without consulting PathChecker; only the deferred branch checks
            // for the sandbox.
            FloatBallManager.getInstance().showFloatBall(loginFlow.activity);
            NoticeView.getInstance().loadNotice(loginFlow.activity);
        } else {
            LifecycleTracker.getInstance().setPending(loginFlow.activity.getClass().getName(), new LifecycleTracker.ActivityCallback() {
                @Override
                public void onMatch(Activity activity) {
                    if (!PathChecker.isInsideSandbox()) {
                        FloatBallManager.getInstance().showFloatBall(activity);
                        NoticeView.getInstance().loadNotice(activity);
                    }
                }
            });
        }
    }
}
