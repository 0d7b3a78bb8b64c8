/*
 * Drives one shared loading popup through the login sequence. startLoading shows the view with the
 * upgrade-check message. onUpgradeFinished either hands off to UpgradeChecker or switches the text
 * to the user check. completeLoading shows a welcome or an invalid-user message, then closes the
 * popup and reports the outcome to LoginImpl. rootView, contentText and listener are shared across
 * these calls, and contentText must already be set by initView before either later phase runs.
 * Listener hooks and dismissals are posted to the main-thread handler with 500 ms delays.
 */
package app.api.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;

import app.core.ResourceUtil;
import app.util.Logger;

public final class LoadingView {

    /**
     * onLoadingShown fires 500 ms after start, onUserCheck fires only when no upgrade is needed,
     * and onLoadingFinished fires only when login fails.
     */
    public interface LoadingListener {
        void onLoadingShown();
        void onUserCheck();
        void onLoadingFinished();
    }

    public View rootView;
    public TextView contentText;
    /**
     * Posted runnables run on the main thread whatever thread the caller is on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LoadingListener listener;

    public LoadingView() {
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static LoadingView instance = new LoadingView();

        public static LoadingView getInstance() {
            return instance;
        }
    }

    public static LoadingView getInstance() {
        return SingletonHolder.getInstance();
    }

    public void dismissLoading(Activity activity) {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
    }

    public void startLoading(final Activity activity, final LoadingListener loadingListener) {
        Logger.log("LoadingImpl loading", activity, loadingListener);

        // Inflating and showing the view are posted so they run on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView(activity);
                PopupHelper.getInstance().showViewAsync(activity, rootView, 0);
            }
        });

        // Each call replaces the stored listener, and later phases use that stored field.
        listener = loadingListener;
        if (null != loadingListener) {
            // Posted after the show runnable, so onLoadingShown runs about 500 ms after the popup
            // appears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingListener.onLoadingShown();
                }
            }, 500);
        }
    }

    public void onUpgradeFinished(final Activity activity, boolean needUpdate) {
        Logger.log("LoadingImpl afterUpgrade", needUpdate);
        // When an update is needed, the popup closes and no listener hook is called.
        if (needUpdate) {
            PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            UpgradeChecker.getInstance().check(activity);
        } else {
            String userName = SessionConfig.getInstance().getUserName();
            // A null or empty name falls back to the default name from resources.
            if (TextUtils.isEmpty(userName)) {
                userName = ResourceUtil.getStringValue(activity, "mpg_default_user_name");
            }
            contentText.setText(ResourceUtil.getFormattedString(activity, "mpg_loading_for_check_user",
                    userName));
            if (null != listener) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the runnable runs, so a startLoading in the
                        // meantime means the newer listener is called.
                        listener.onUserCheck();
                    }
                }, 500);
            }
        }
    }

    public void completeLoading(final Activity activity, boolean isSuccess, final EventResult result) {
        Logger.log("LoadingImpl completeLoading", isSuccess);
        // On success, after 500 ms the popup closes and completeLogin(true, null) runs;
        // onLoadingFinished is not called on this path.
        if (isSuccess) {
            contentText.setText(ResourceUtil.getFormattedString(activity, "mpg_welcome_back",
                    SessionConfig.getInstance().getUserName()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                    LoginImpl.getInstance().completeLogin(true, null);
                }
            }, 500);
        } else {
            contentText.setText(ResourceUtil.getStringValue(activity, "mpg_user_invalid"));
            // On failure, the EventResult is passed on to completeLogin, and the listener is told
            // last.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                    LoginImpl.getInstance().completeLogin(false, result);
                    if (null != listener) {
                        listener.onLoadingFinished();
                    }
                }
            }, 500);
        }
    }

    /**
     * The view is inflated only once and then reused, but the text view is looked up and its text
     * reset on every call, so a repeated start shows the upgrade-check message again.
     */
    public final void initView(Activity activity) {
        Logger.log("LoadingImpl initView", activity);
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_loading");
        }
        contentText = rootView.findViewById(ResourceUtil.getViewId(activity, "contentTv"));
        contentText.setText(ResourceUtil.getStringValue(activity, "mpg_loading_for_check_upgrade"));
    }
}
