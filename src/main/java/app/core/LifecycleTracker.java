/*
 * Receives Android activity lifecycle callbacks once registered with the Application. Each
 * callback is mapped to a state code (0 created through 5 destroyed, and 6 for
 * save-instance-state) and logged, and codes 0 to 5 are forwarded to ActivityObserver. Resume,
 * pause and destroy are also passed to PopupHelper. The tracker also holds one pending one-shot
 * request, set by setPending, that fires when an activity of the named class resumes after the
 * request was made.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.Logger;

public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "ActivityLifecycleCall";

    public static class LifecycleHolder {
        public static LifecycleTracker instance = new LifecycleTracker();

        public static LifecycleTracker get() {
            return instance;
        }
    }

    public static LifecycleTracker getInstance() {
        return LifecycleHolder.get();
    }

    /**
     * Pending match state: the class name to wait for, the time setPending ran, and the callback.
     * All three are cleared together after a match.
     */
    public String pendingActivity;
    public long timeoutAt;
    public ActivityCallback listener;


    /**
     * Replaces any earlier pending request, so only one can wait at a time.
     */
    public void setPending(String clsName, ActivityCallback listener) {
        this.pendingActivity = clsName;
        this.timeoutAt = System.currentTimeMillis();
        this.listener = listener;
    }

    public interface ActivityCallback {
        void onMatch(Activity activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        debug(activity, 0);
        ActivityObserver.getInstance().notifyState(activity, 0);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        debug(activity, 5);
        ActivityObserver.getInstance().notifyState(activity, 5);
        app.api.service.PopupHelper.getInstance().destroyPopViewAsync(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        debug(activity, 3);
        ActivityObserver.getInstance().notifyState(activity, 3);
        app.api.service.PopupHelper.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        debug(activity, 2);
        String clsName = activity.getClass().getName();
        // Fires when a resumed activity's class matches the pending one.
        if (pendingActivity != null && pendingActivity.equals(clsName)) {
            // timeoutAt holds the time setPending ran, so a match needs a resume in a later
            // millisecond. A zero value, as left after a match, disables the check.
            if (timeoutAt > 0) {
                if (System.currentTimeMillis() > timeoutAt) {
                    // With a null listener the request stays pending and nothing is cleared.
                    if (listener != null) {
                        listener.onMatch(activity);
                        pendingActivity = null;
                        timeoutAt = 0;
                        listener = null;
                    }
                }
            }
        }
        // Runs after the pending check, so the one-shot callback sees the resume before observers
        // do.
        ActivityObserver.getInstance().notifyState(activity, 2);
        app.api.service.PopupHelper.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Save-instance-state is only logged; it is not forwarded to observers.
        debug(activity, 6);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        debug(activity, 1);
        ActivityObserver.getInstance().notifyState(activity, 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        debug(activity, 4);
        ActivityObserver.getInstance().notifyState(activity, 4);
    }

    private void debug(Activity at, int state) {
        // Codes outside 0 to 6 keep this generic label.
        String stateText = "ACTIVITY_STATE";
        switch (state) {
            case 0:
                stateText = "onActivityCreated";
                break;
            case 1:
                stateText = "onActivityStarted";
                break;
            case 2:
                stateText = "onActivityResumed";
                break;
            case 3:
                stateText = "onActivityPaused";
                break;
            case 4:
                stateText = "onActivityStopped";
                break;
            case 5:
                stateText = "onActivityDestroyed";
                break;
            case 6:
                stateText = "onActivitySaveInstanceState";
                break;
        }

        Logger.logWithTag(TAG, stateText, at);
    }
}
