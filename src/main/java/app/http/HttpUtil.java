/*
 * Sends GET, JSON POST and form POST requests asynchronously through HttpClient.enqueue. The
 * response body is parsed with Gson into the caller's class. The outcome is then posted to the
 * main looper, so Callback methods always run on the UI thread. get and postJson parse the body
 * inline. postForm delegates parsing to JsonCallback, which hands the result to ResponseTask. A
 * null callback means the request is still sent but no result is delivered.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * @description: 网络请求工具，结果在主线程回调
 */

public final class HttpUtil {
    static final String LOG_TAG = "HttpUtil";

    /**
     * Created once at class load from the main looper, so posts from OkHttp worker threads run on
     * the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @SuppressWarnings("Duplicates")
/**
 * url 请求地址
 * callback 接口回调
 * type 当前接口返回的具体数据
 */
    public static <T> void get(
            final String url,
            final Callback<T> callback,
            final Class<T> type
    ) {
        // The URL must already hold any query string; getWithParams builds one with appendQuery.
        // The request uses OkHttp's default method, GET.
        Logger.logWithTag(LOG_TAG, url);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        HttpClient.enqueue(requestBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 这是异步回来的网络请求
                Logger.logWithTag(LOG_TAG, e);
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Logger.logWithTag(LOG_TAG, response);
                // The HTTP status is not consulted here. Only whether the body exists and parses
                // decides between onSuccess and onFailure.
                ResponseBody body = response.body();    //得到的数据
                T parsed;
                /**
                 * type 代表 想要返回的结果类型
                 */
                if (body != null) {
                    try {
                        String jsonStr = body.string();
                        // body.string() reads the whole body and closes it. Invalid JSON, a
                        // mismatched type, or an empty body (which Gson maps to null) all end with
                        // parsed left null.
                        parsed = new Gson().fromJson(jsonStr, type);

                    } catch (Exception e) {
                        Logger.logWithTag(LOG_TAG, "parse json error", e);
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                // Copied into a final variable so the Runnable posted below can capture it.
                final T result = parsed;

                if (callback != null) {
                    // Both outcomes are posted rather than called directly, because this runs on
                    // an OkHttp thread. A null result becomes onFailure("body parse fail").
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure("body parse fail");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 提交一个任意的对象
     */
    public static <T> void postJsonObject(
            final String url,
            final Object object,
            final Callback<T> callback,
            final Class<T> type
    ) {
        // The object is serialised with a fresh Gson, and the JSON text is then sent through
        // postJson.
        String jsonObject = new Gson().toJson(object);
        postJson(url, jsonObject, callback, type);
    }

    public static <T> void postJson(
            final String url,
            final String params,
            final Callback<T> callback,
            final Class<T> type
    ) {
        Logger.logWithTag(LOG_TAG, url, params);
        // The string is sent as-is with the application/json Content-Type; it is not checked to be
        // valid JSON.
        RequestBody body = RequestBody.create(HttpClient.jsonMediaType, params);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        // The same parse-and-post logic as in get: failures give e.toString(), and unparsable or
        // missing bodies give "body parse fail".
        HttpClient.enqueue(requestBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 这是异步回来的网络请求
                Logger.logWithTag(LOG_TAG, e);
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Logger.logWithTag(LOG_TAG, response);
                ResponseBody body = response.body();
                T parsed;
                if (body != null) {
                    try {
                        String allReturn = body.string();
                        parsed = new Gson().fromJson(allReturn, type);
                    } catch (Exception e) {
                        Logger.logWithTag(LOG_TAG, "parse json error", e);
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                final T result = parsed;
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure("body parse fail");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * appendQuery always adds '?', so an empty map yields the URL followed by a bare '?'.
     */
    @SuppressWarnings("Duplicates")
    public static <T> void getWithParams(
            final String url,
            final Map<String, String> params,
            final Callback<T> callback,
            final Class<T> type
    ) {
        get(HttpClient.appendQuery(url, params), callback, type);
    }

    @SuppressWarnings("Duplicates")
    public static <T> void postForm(
            final String url,
            final Map<String, String> params,
            final Callback<T> callback,
            final Class<T> type
    ) {
        Logger.logWithTag(LOG_TAG, url, params);
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // A null map sends an empty form. Entries with null values are dropped entirely, unlike
        // buildQuery, which keeps the key with an empty value.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        FormBody body = formBodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        // Unlike get and postJson, this path uses JsonCallback. When type is null, success is
        // therefore decided by an HTTP 200 status instead of by parsing.
        HttpClient.enqueue(requestBuilder.build(), new JsonCallback<>(callback, type));
    }

}
