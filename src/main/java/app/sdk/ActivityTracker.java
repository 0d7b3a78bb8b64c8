/*
 * Follows activity state changes to remember the current activity and to measure time spent in it.
 * On state 2, logged as onResume, it stores the activity weakly and notes the time in seconds. It
 * also requests maintenance info when the controller is not closable. On state 3, logged as
 * onPause, it reports the seconds since that resume.
 */
package app.sdk;

import android.app.Activity;

import app.api.service.LoginImpl;
import app.api.service.MaintainController;
import app.core.ActivityObserver;
import app.core.ReportEvents;
import app.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 记录当前活动的 ActivityRef
 *
 */
public class ActivityTracker implements ActivityObserver.ActivityListener {
    /**
     * Held weakly so the tracker does not keep a finished activity alive. getActivity returns null
     * before any resume or after the activity is collected.
     */
    public WeakReference<Activity> activityRef = null;
    //当前Activity onResume 时间（秒）
    public long resumeTime;

    public ActivityTracker() {

    }

    public static ActivityTracker getInstance() {
        return Holder.get();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStateChanged(Activity activity, int state) {
        switch (state) {
            case 2:
                Logger.log("onResume");
                LoginImpl.getInstance().removeViewFlags();
                setActivity(activity);
                //记录当前Activity onResume 时间（秒）
                resumeTime = System.currentTimeMillis() / 1000;
                if (!MaintainController.getInstance().isClosable()) {
                    Logger.log("ServiceRunState false");
                    MaintainController.getInstance().fetchMaintainInfo(true);
                }
                break;
            case 3:
                Logger.log("onPause");
                LoginImpl.getInstance().addViewFlags();
                //上报时长 :当前时间-记录 onResume 时间
                if (resumeTime != 0) {
                    long playTime = System.currentTimeMillis() / 1000 - resumeTime;
                    ReportEvents.reportPlayTime(playTime);
                }
                break;
            case 5:
                Logger.log("onDestroy");
                break;
            default:
                break;
        }
    }

    public static class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker get() {
            return INSTANCE;
        }
    }
}
