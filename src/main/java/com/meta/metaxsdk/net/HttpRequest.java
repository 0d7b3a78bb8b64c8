/*
 * Runs HTTP GET and form-encoded POST requests on a shared background thread pool and reports each
 * outcome once through a callback as a ResultBean, with code 0 carrying the response body, 1 for
 * no network, 2 for a malformed URL and 4 for an I/O failure. The network check runs on the
 * caller's thread, so a code 1 result is delivered synchronously, while every other result arrives
 * on a pool thread.
 */
package com.meta.metaxsdk.net;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.utils.LogUtil;
import com.meta.metaxsdk.utils.NetworkUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpRequest {
    public static final HttpRequest INSTANCE = new HttpRequest();
    /**
     * Shared by get and post; a cached pool reuses idle threads and creates new ones as needed, so
     * concurrent requests are not queued behind each other.
     */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private HttpRequest() {
    }

    public final void get(final String urlStr, final Function1<? super ResultBean, Unit> callback) {
        // When MetaX has no application set, the availability check is skipped and the request is
        // attempted anyway.
        if (!(MetaX.INSTANCE.getApplication() == null || NetworkUtil.isNetworkAvailable(MetaX.INSTANCE.getApplication()))) {
            callback.invoke(new ResultBean(1, "network is not available"));
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    LogUtil.d("HTTP.get:" + urlStr);
                    URLConnection connection = new URL(urlStr).openConnection();
                    String line;
                    StringBuffer stringBuffer = new StringBuffer();
                    // readLine strips line terminators, so a multi-line response is concatenated
                    // with no separators, e.g. "a\nb" becomes "ab".
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
                        while (true) {
                            line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            stringBuffer.append(line);
                        }
                    }
                    String result = stringBuffer.toString();
                    LogUtil.d("HTTP.getResult:" + result);
                    callback.invoke(new ResultBean(0, null, result));
                } catch (MalformedURLException e) {
                    callback.invoke(new ResultBean(2, "malformed url\uff1a" + e));
                    LogUtil.d("HTTP.getError:" + e);
                    e.printStackTrace();
                } catch (IOException e) {
                    callback.invoke(new ResultBean(4, "request failed\uff1a" + e));
                    LogUtil.d("HTTP.getError:" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    public final void post(final String urlStr, final HashMap<String, String> map, final Function1<? super ResultBean, Unit> callback) {
        if (!(MetaX.INSTANCE.getApplication() == null || NetworkUtil.isNetworkAvailable(MetaX.INSTANCE.getApplication()))) {
            callback.invoke(new ResultBean(1, "network is not available"));
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    LogUtil.d("HTTP.post:" + urlStr);
                    URLConnection connection = new URL(urlStr).openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Builds "key=value&" for each entry, with only the value URL-encoded and a
                    // trailing '&' left in place, e.g. {name: "a b"} becomes "name=a+b&"; an empty
                    // map sends an empty body.
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        StringBuilder pair = new StringBuilder();
                        pair.append(entry.getKey());
                        pair.append('=');
                        pair.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                        pair.append('&');
                        String param = pair.toString();
                        LogUtil.d("HTTP.postParam:" + param);
                        body.append(param);
                    }
                    try (DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream())) {
                        // writeBytes keeps only the low byte of each char, which holds for the
                        // ASCII produced by URLEncoder.
                        dataOutputStream.writeBytes(body.toString());
                        dataOutputStream.flush();
                        dataOutputStream.close();
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    String line;
                    // Unlike get, the response is decoded with the platform default charset rather
                    // than UTF-8.
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        while (true) {
                            line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            stringBuffer.append(line);
                        }
                    }
                    String result = stringBuffer.toString();
                    LogUtil.d("HTTP.postResult:" + result);
                    callback.invoke(new ResultBean(0, null, result));
                } catch (MalformedURLException e) {
                    callback.invoke(new ResultBean(2, "malformed url\uff1a" + e));
                    LogUtil.d("HTTP.postError:" + e);
                    e.printStackTrace();
                } catch (IOException e) {
                    callback.invoke(new ResultBean(4, "request failed\uff1a" + e));
                    LogUtil.d("HTTP.postError:" + e);
                    e.printStackTrace();
                }
            }
        });
    }
}
