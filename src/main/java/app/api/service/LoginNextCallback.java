/*
 * Runs after auto-login: schedules a stats flush, then shows the float ball and notice. A normal
 * login shows them at once; a silent one waits until the lifecycle tracker matches an activity of
 * the same class.
 */
package app.api.service;

import android.app.Activity;

import app.core.LifecycleTracker;
import app.core.PathChecker;
import app.core.StatsReporter;
import app.sdk.Step;
import app.util.Logger;

class LoginNextCallback implements Step {
    private final LoginFlowCallbacks loginFlow;

    public LoginNextCallback(LoginFlowCallbacks loginFlowCallbacks) {
        this.loginFlow = loginFlowCallbacks;
    }

    @Override
    public void next() {
        Logger.log("MetaCommonApiImpl callLogin next");
        StatsReporter.scheduleFlush();
        if (!loginFlow.silent) {
            if (!PathChecker.isInsideSandbox()) {
                FloatBallManager.getInstance().showFloatBall(loginFlow.activity);
                NoticeView.getInstance().loadNotice(loginFlow.activity);
            }
        } else {
            // Registers by the activity's class name rather than the instance; onMatch receives
            // whatever activity the tracker supplies, and the sandbox check runs at that time, not
            // now.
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
