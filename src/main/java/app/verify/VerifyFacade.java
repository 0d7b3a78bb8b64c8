/*
 * Static entry points that forward initialisation, the verify-and-launch flow and the availability
 * check to the single VerifyManager instance. init must succeed first, or verifyAndLaunch reports
 * an uninitialized error.
 */
package app.verify;

import android.app.Application;
import android.content.Context;

import app.sdk.listener.StateListener;
import app.sdk.listener.TextCallback;
import app.verify.impl.VerifyManager;

public class VerifyFacade {

    public static void init(Application application, String key, TextCallback callback) {
        VerifyManager.getInstance().init(application, key, callback);
    }

    public static void verifyAndLaunch(Context context, StateListener listener) {
        VerifyManager.getInstance().login(context, listener);
    }

    public static boolean isAvailable() {
        return VerifyManager.getInstance().isReady();
    }
}
