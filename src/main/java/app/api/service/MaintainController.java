/*
 * Polls for maintenance state and shows a maintenance popup. checkServerTime requests server time
 * and, on a 200 reply, starts MaintainService with its data. fetchMaintainInfo requests
 * maintenance info and, when data comes back, shows the popup, stops that service and calls the
 * listener's onFailure. A main-looper handler carries retries, and one shared instance keeps the
 * activity, counters and inflated view between calls.
 */
package app.api.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.ResourceUtil;
import app.http.Callback;
import app.sdk.ActionCallback;
import app.sdk.ActivityTracker;
import app.util.Logger;

import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.api.bean.ServerTimeBean;

import java.util.Map;

public final class MaintainController {
    private Activity activity;
    private View rootView;
    private boolean closable = false;
    private ActionCallback listener;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private int retryCount = 0;
    private int errorCount = 0;
    private boolean retryEnabled = false;
    /**
     * Message 1100 is the delayed wake-up posted by scheduleNextRequest. retryEnabled decides what
     * it resumes: the server-time poll or a maintenance fetch with retry on. It is set true when a
     * retry-mode maintenance reply carries no data, and reset after repeated fetch failures.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1100) {
                if (retryEnabled) {
                    checkServerTime(activity);
                } else {
                    fetchMaintainInfo(true);
                }
            }
        }
    };

    private MaintainController() {
    }

    public ActionCallback getListener() {
        return listener;
    }

    public static MaintainController getInstance() {
        return MaintainControllerHolder.getInstance();
    }

    public static class MaintainControllerHolder {
        private static final MaintainController instance = new MaintainController();

        public static MaintainController getInstance() {
            return instance;
        }
    }

    public void checkServerTime(Activity activity) {
        this.activity = activity;
        // The tracked activity, when present, replaces the one passed in, so the service start and
        // later retries use it.
        if (ActivityTracker.getInstance().getActivity() != null) {
            this.activity = ActivityTracker.getInstance().getActivity();
        }
        ServerTimeApi.requestServerTime(new Callback<ServerTimeBean>() {
            @Override
            public void onSuccess(ServerTimeBean data) {
                if (data != null && data.getReturn_code() == 200) {
                    retryCount = 0;
                    // Drops any pending 15-minute wake-up so a success is not followed by another
                    // scheduled poll.
                    handler.removeMessages(1100);
                    MaintainService.start(MaintainController.this.activity, data.getData());
                } else {
                    scheduleNextRequest();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.log("getServerTime fail ", message);
                scheduleNextRequest();
            }
        });
    }

    public void showMaintain(Activity activity, Map<String, String> data) {
        this.activity = activity;
        bindViews(activity);
        titleView.setText(data.get("title"));
        contentView.setText(Html.fromHtml(data.get("content")));
        PopupHelper.getInstance().showViewAsync(activity, rootView, 10);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public void fetchMaintainInfo(final boolean retry) {
        if (ActivityTracker.getInstance().getActivity() != null) {
            this.activity = ActivityTracker.getInstance().getActivity();
        }
        LoginApi.requestSdkLoginAuth(new Callback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean data) {
                // Only a 200 reply with non-null data counts as maintenance. The listener then
                // gets onFailure, while the confirm button bound in bindViews later sends
                // onSuccess.
                if (data != null && data.getReturn_code() == 200 && data.getData() != null) {
                    errorCount = 0;
                    showMaintain(activity, data.getData());
                    MaintainService.stop(activity);
                    if (listener != null) {
                        listener.onFailure();
                    }
                } else if (retry) {
                    // A reply without maintenance data in retry mode switches back to the
                    // server-time poll after one second. It also marks retryEnabled, so a later
                    // 1100 wake-up resumes that poll.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryEnabled = true;
                            checkServerTime(activity);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.log("maintainType fail", message);
                // Failures retry at once until errorCount reaches 3: counts 0, 1 and 2 each
                // re-fetch, so the fourth failed request in a row ends the burst. That failure
                // resets both flags and, in retry mode, returns to the server-time poll after one
                // second.
                if (errorCount >= 3) {
                    retryEnabled = false;
                    errorCount = 0;
                    if (retry) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkServerTime(activity);
                            }
                        }, 1000);
                    }
                } else {
                    errorCount++;
                    fetchMaintainInfo(retry);
                }
            }
        });
    }

    private void bindViews(Activity activity) {
        // The popup view is inflated once with the first activity and reused; child lookups and
        // the click listener are redone on every bind.
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_maintain");
        }
        titleView = rootView.findViewById(ResourceUtil.getViewId(activity, "maintainTitleTv"));
        contentView = rootView.findViewById(ResourceUtil.getViewId(activity, "maintainContentTv"));
        confirmButton = rootView.findViewById(ResourceUtil.getViewId(activity, "maintainBtn"));
        // Lets links inside the HTML content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isClosable() {
        return closable;
    }

    // After three failed attempts, wait 15 minutes before trying again
    private void scheduleNextRequest() {
        retryCount++;
        // The wait is 15 × 60 × 1000 = 900000 ms. Failures one and two re-request at once; the
        // third resets the count and posts message 1100, first removing any earlier one so only
        // one wake-up is pending.
        if (retryCount >= 3) {
            retryCount = 0;
            handler.removeMessages(1100);
            handler.sendEmptyMessageDelayed(1100, 15 * 60 * 1000);
        } else {
            checkServerTime(activity);
        }
    }
}
