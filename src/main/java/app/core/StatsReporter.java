/*
 * Sends analytics events to a fixed reporting endpoint. A StatsTask collects an event name, the
 * sandbox flag from PathChecker, app, device, location and connection fields, and a timestamp, and
 * it accepts extra parameters. When submitted, it runs on a single background thread and posts the
 * map as one JSON form field. Separately, a main-thread handler repeats a user-state report every
 * five minutes once scheduleFlush has been called.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.http.Callback;
import app.http.HttpUtil;
import app.util.Logger;
import device.info.AppInfo;
import device.info.DeviceInfo;
import device.info.LocationInfo;
import device.info.ConnectionInfo;

public final class StatsReporter {
    /**
     * A single thread, so submitted tasks run one at a time in submission order.
     */
    public static Executor executor = Executors.newSingleThreadExecutor();
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            // Rearms the timer first and then reports, so each message keeps the five-minute cycle
            // going.
            if (id == 1000) {
                scheduleFlush();
                ReportEvents.reportUserState();
            }
        }
    };

    public static Executor getExecutor() {
        return executor;
    }

    public static void scheduleFlush() {
        // 5 * 60 * 1000 = 300000 ms. A pending message is replaced, so one report runs per period.
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 5 * 60 * 1000);
    }


    public enum StatsEvent {
        LOGIN("event_intermodal_sdk_login", "login_state"),
        LOGINSUCCESS("event_intermodal_sdk_login_success", "login_state_success"),
        LOGINFAIL("event_intermodal_sdk_login_fail", "login_state_fail"),
        PAY("event_intermodal_sdk_pay", "pay_state"),
        PAYSUCCESS("event_intermodal_sdk_pay_success", "pay_state_success"),
        PAYFAIL("event_intermodal_sdk_pay_fail", "pay_state_fail"),
        USERPLAYTIME("event_intermodal_sdk_user_play_time", "user_play_time"),
        USERSTATE("event_intermodal_sdk_user_state", "user_state");

        /**
         * Sent as the "kind" parameter: LOGIN, for example, reports "event_intermodal_sdk_login".
         */
        public String eventName;

        StatsEvent(String key, String value) {
            this.eventName = key;
        }

        public static String getEventName(StatsEvent event) {
            return event.eventName;
        }
    }


    public static class StatsTask implements Runnable {
        /**
         * Insertion-ordered, so the JSON lists keys in the order they were put. addParam
         * overwrites an existing key in its original position.
         */
        public Map<String, Object> params = new LinkedHashMap<>();
        public int retryCount = 1;

        public StatsTask(StatsEvent event) {
            params.put("kind", StatsEvent.getEventName(event));
            params.put("internal", PathChecker.isInsideSandbox());
            new AppInfo().putInto(params);
            new DeviceInfo().putInto(params);
            new LocationInfo().putInto(params);
            new ConnectionInfo().putInto(params);
            params.put("local_timestamp", System.currentTimeMillis());
        }

        public static StatsTask create(StatsEvent event) {
            return new StatsTask(event);
        }

        public StatsTask addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void submit() {
            StatsReporter.getExecutor().execute(this);
        }

        @Override
        public void run() {

            Map<String, String> post = new HashMap<>();

            Gson gson = new Gson();
            // All parameters travel in one form field, "log", which holds the Gson JSON of the
            // map.
            String contentString = gson.toJson(params);
            post.put("log", contentString);
            String url = "https://push.sdk-vendor.example/intermodal";

            HttpUtil.postForm(url, post, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.logWithTag("Stats", "Success");
                    retryCount = 1;
                }

                @Override
                public void onFailure(String error) {
                    Logger.logWithTag("Stats", error);
                    // retryCount starts at 1, so the first failure makes it 2 and reruns once, and
                    // a second failure makes it 3 and stops. Success resets it to 1.
                    retryCount++;
                    if (retryCount <= 2) {
                        StatsTask.this.run();
                    }
                }
            }, null);
        }
    }


}
