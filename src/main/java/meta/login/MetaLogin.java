/*
 * Logs a user in through the MetaApi SDK, initializing the SDK on the first call and passing the
 * outcome to a listener. The static sdkInitialized flag is shared by all calls. It is set only
 * after initialization reports success, so a failed init leaves it false and the next call tries
 * init again. Both paths forward the success fields or the failure message, and a null listener is
 * skipped.
 */
package meta.login;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.common.api.LoginCallback;

public class MetaLogin {
    public static boolean sdkInitialized = false;

    public static void login(Application application,
                             String metaAppKey,
                             Activity activity,
                             LoginResultListener listener) {
        // Once initialized, application and metaAppKey go unused; only activity and listener
        // matter.
        if (sdkInitialized) {
            MetaApi.login(activity, new LoginCallback() {
                @Override
                public void loginSuccess(String openId, String nickname, String portrait, String userToken) {
                    if (listener != null) {
                        listener.onSuccess(openId, nickname, portrait, userToken);
                    }
                }

                @Override
                public void loginFail(EventResult result) {
                    if (listener != null) {
                        listener.onFail(result.getMessage());
                    }
                }
            });
        } else {
            // Init is asynchronous, so login starts only inside this callback, after a SUCCESS
            // result.
            MetaApi.initMetaSdk(application, metaAppKey, result -> {
                if (result == EventResult.SUCCESS) {
                    sdkInitialized = true;
                    MetaApi.login(activity, new LoginCallback() {
                        @Override
                        public void loginSuccess(String openId, String nickname, String portrait, String userToken) {
                            if (listener != null) {
                                listener.onSuccess(openId, nickname, portrait, userToken);
                            }
                        }

                        @Override
                        public void loginFail(EventResult result) {
                            if (listener != null) {
                                listener.onFail(result.getMessage());
                            }
                        }
                    });
                } else {
                    // An init failure reaches onFail with the init result's message, the same
                    // callback a login failure uses.
                    if (listener != null) {
                        listener.onFail(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * onFail receives only the message text, not the EventResult it came from.
     */
    public interface LoginResultListener {
        void onSuccess(String openId, String nickname, String portrait, String userToken);

        void onFail(String message);
    }
}
