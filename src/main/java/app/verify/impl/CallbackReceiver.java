/*
 * Singleton broadcast receiver that passes events from the external verification flow to a single
 * StateListener. VerifyManager registers it after a successful key check and sets the listener
 * before launching the wrapper activity. onReceive then maps the integer "callback_event" extra to
 * a listener method. Error and state events end the session by dropping the listener, while the
 * other events keep it.
 */
package app.verify.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.sdk.listener.StateListener;

public final class CallbackReceiver extends BroadcastReceiver {
    public StateListener callback;

    public static CallbackReceiver getInstance() {
        return InstanceHolder.get();
    }

    public final IntentFilter createFilter(String key) {
        IntentFilter filter = new IntentFilter();
        // The action is the given package name followed by ".mpg.cm.callback", for example
        // "com.example.game.mpg.cm.callback", so each app listens on its own action.
        filter.addAction(String.format("%s.mpg.cm.callback", key));
        return filter;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    public void register(Context context) {
        if (context != null) {
            // Uses the passed context's package name; a null context is ignored and nothing is
            // registered.
            context.registerReceiver(this, createFilter(context.getPackageName()));
        }
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which matches no case, so the broadcast is ignored.
        int what = intent.getIntExtra("callback_event", 0);
        switch (what) {
            case 1:
                if (callback != null) {
                    callback.onLogin();
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onClose();
                }
                break;
            case 3:
                String message = intent.getStringExtra("callback_extra");
                if (callback != null) {
                    callback.onError(message);
                }
                // Cleared even if no listener was set; later events reach no one until setCallback
                // runs again.
                clearCallback();
                break;
            case 4:
                if (callback != null) {
                    callback.onLogout();
                }
                break;
            case 5:
                if (callback != null) {
                    String state = intent.getStringExtra("callback_extra");
                    // Only the exact string "true" counts as true; null or any other text gives
                    // false.
                    callback.onState("true".equals(state));
                }
                clearCallback();
                break;
            case 6:
                if (callback != null) {
                    callback.onReset();
                }
                break;
        }
    }

    public static class InstanceHolder {
        public static final CallbackReceiver INSTANCE = new CallbackReceiver();

        public static CallbackReceiver get() {
            return INSTANCE;
        }
    }
}
