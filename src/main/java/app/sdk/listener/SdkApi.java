/*
 * SDK entry points: initialise with an app key, log in, and check readiness.
 */
package app.sdk.listener;

import android.app.Application;
import android.content.Context;

public interface SdkApi {
    void init(Application application, String appKey, final TextCallback textCallback);

    void login(Context context, StateListener stateListener);

    boolean isReady();

}
