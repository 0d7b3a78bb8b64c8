package activity;

import android.app.Activity;

import app.platform.sdk.proxy.VoucherManager;

public class ActivityHolder<T extends Activity> {
    /**
     * Constructor ignores both arguments and stores nothing.
     */
    public ActivityHolder(T t, VoucherManager hostActivityProxy){}
}
