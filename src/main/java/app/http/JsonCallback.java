/*
 * Bridges an OkHttp response to a typed Callback. On a worker thread it reads and parses the body
 * into type, logging the raw JSON. It then posts a ResponseTask to the main handler, which chooses
 * between success and failure. Network errors skip parsing and post onFailure with the exception
 * text.
 */
package app.http;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Logger;

import java.io.IOException;

/**
 * @description: 解析 JSON 响应，并在主线程回调结果
 */

public final class JsonCallback<T> implements okhttp3.Callback {

    public final Callback<T> callback;
    /**
     * A raw Class, so the Gson result needs the unchecked cast below. A null value means "don't
     * parse; judge by status code".
     */
    public final Class type;

    public JsonCallback(Callback<T> callback, Class type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onResponse(Call call, final Response response) {
        Logger.logWithTag(HttpUtil.LOG_TAG, response);
        T result = null;
        ResponseBody body = response.body();
        // When type is null, result stays null and the body is closed unread.
        if (type != null && body != null) {
            try {
                String jsonStr = body.string();
                Logger.logWithTag(HttpUtil.LOG_TAG, jsonStr);
                // A parse exception is only logged, leaving result null; ResponseTask then reports
                // "body parse fail".
                result = (T) new Gson().fromJson(jsonStr, type);
            } catch (Exception e) {
                Logger.logWithTag(HttpUtil.LOG_TAG, "parse json error", e);
            }
        } else if (body != null) {
            body.close();
        }

        if (callback != null){
            // The Response is passed along because ResponseTask reads its status code when type is
            // null.
            HttpUtil.getMainHandler().post(new ResponseTask<T>(this,response,result));
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // 这是异步回来的网络请求
        Logger.logWithTag(HttpUtil.LOG_TAG, e);
        if (callback != null) {
            HttpUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e.toString());
                }
            });
        }
    }
}
