/*
 * Generic wrapper typed to an Activity subclass, built from an activity and a web view.
 */
package activity;

import android.app.Activity;

import com.meta.h5game.webview.MetaWebView;

public class ActivityHolder<T extends Activity> {
    public ActivityHolder(T activity, MetaWebView webView){}
}
