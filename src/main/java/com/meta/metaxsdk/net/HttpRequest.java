package com.meta.metaxsdk.net;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.utils.LogUtil;
import com.meta.metaxsdk.utils.NetworkUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared HTTP helper. Result codes: 0 success with the body as data, 1 no network, 2 malformed
 * URL, 4 I/O failure.
 */
public final class HttpRequest {
    public static final HttpRequest INSTANCE = new HttpRequest();
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * capped.
     */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private HttpRequest() {
    }

    public final void get(final String urlStr, final Function1<? super ResultBean, Unit> callback) {
        // When no application is set, the network check is skipped and the request is attempted
        // anyway.
        if (!(MetaX.INSTANCE.getApplication() == null || NetworkUtil.isNetworkAvailable(MetaX.INSTANCE.getApplication()))) {
            // In this case the callback runs synchronously on the caller's thread; on every other
            // path it runs on a pool thread.
            callback.invoke(new ResultBean(1, "network is not available"));
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    LogUtil.d("HTTP.get:" + urlStr);
                    URLConnection openConnection = new URL(urlStr).openConnection();
                    Ref.ObjectRef<String> objectRef = new Ref.ObjectRef<>();
                    StringBuffer stringBuffer = new StringBuffer();
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream(), "utf-8"))) {
                        while (true) {
                            // readLine drops line terminators, so a multi-line body comes back
                            // joined with no newlines.
                            objectRef.element = bufferedReader.readLine();
                            if (((String) objectRef.element) == null) {
                                break;
                            }
                            stringBuffer.append((String) objectRef.element);
                        }
                    }
                    String sb = stringBuffer.toString();
                    LogUtil.d("HTTP.getResult:" + sb);
                    // Only MalformedURLException and IOException are caught. Any other exception
                    // thrown in this block ends the task without invoking the callback.
                    callback.invoke(new ResultBean(0, null, sb));
                } catch (MalformedURLException e) {
                    callback.invoke(new ResultBean(2, "malformed url\uff1a" + e));
                    LogUtil.d("HTTP.getError:" + e);
                    e.printStackTrace();
                } catch (IOException e2) {
                    callback.invoke(new ResultBean(4, "request failed\uff1a" + e2));
                    LogUtil.d("HTTP.getError:" + e2);
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the map as a form body of key=value pairs, each followed by '&'. For example, {a=x y}
     * is sent as "a=x+y&".
     */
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
                    URLConnection openConnection = new URL(urlStr).openConnection();
                    openConnection.setDoInput(true);
                    openConnection.setDoOutput(true);
                    StringBuilder sb = new StringBuilder();
                    Set<Map.Entry<String, String>> entrySet = map.entrySet();
                    Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        StringBuilder sb2 = new StringBuilder();
                        // Keys are appended unencoded, so they must already be URL-safe ASCII.
                        sb2.append(entry.getKey());
                        sb2.append('=');
                        // A null value makes encode throw NullPointerException, which is not
                        // caught, so the callback never runs.
                        sb2.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                        sb2.append('&');
                        String sb3 = sb2.toString();
                        LogUtil.d("HTTP.postParam:" + sb3);
                        sb.append(sb3);
                    }
                    try (DataOutputStream dataOutputStream = new DataOutputStream(openConnection.getOutputStream())) {
                        // writeBytes keeps only the low byte of each char. This is lossless only
                        // because encoded values and ASCII keys are single-byte.
                        dataOutputStream.writeBytes(sb.toString());
                        dataOutputStream.flush();
                        // The request body must be complete and the stream closed before the
                        // response is read.
                        dataOutputStream.close();
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    Ref.ObjectRef<String> objectRef = new Ref.ObjectRef<>();
                    // Unlike get, no charset is given here, so the response is decoded with the
                    // platform default charset.
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()))) {
                        while (true) {
                            objectRef.element = bufferedReader.readLine();
                            if (((String) objectRef.element) == null) {
                                break;
                            }
                            stringBuffer.append((String) objectRef.element);
                        }
                    }
                    String sb2 = stringBuffer.toString();
                    LogUtil.d("HTTP.postResult:" + sb2);
                    callback.invoke(new ResultBean(0, null, sb2));
                } catch (MalformedURLException e) {
                    callback.invoke(new ResultBean(2, "malformed url\uff1a" + e));
                    LogUtil.d("HTTP.postError:" + e);
                    e.printStackTrace();
                } catch (IOException e2) {
                    callback.invoke(new ResultBean(4, "request failed\uff1a" + e2));
                    LogUtil.d("HTTP.postError:" + e2);
                    e2.printStackTrace();
                }
            }
        });
    }
}
