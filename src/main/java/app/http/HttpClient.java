/*
 * Helpers for building and sending OkHttp requests. encode, buildQuery, toQueryString and
 * appendQuery turn a string map into a URL-encoded query string and append it to a URL. enqueue
 * hands a built Request to one static OkHttpClient, which every caller shares. The JSON media type
 * is exposed so that JSON POST bodies get the matching Content-Type.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description: 专门处理网络请求
 */

public final class HttpClient {

    /**
     * 请求头中，Content-Type 属性的值
     */
    public static final MediaType jsonMediaType;

    /**
     * Built once in the static block below, with 10-second connect and read timeouts. Each enqueue
     * call goes through this same instance.
     */
    public static OkHttpClient httpClient;

    static {
        MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        MediaType.parse("application/xml; charset=utf-8");
        MediaType.parse("multipart/form-data; charset=utf-8");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
        httpClient = clientBuilder.build();
    }

    /**
     * A null enc falls back to UTF-8. An unknown charset name is rethrown as an unchecked
     * IllegalArgumentException. URLEncoder turns a space into '+'.
     */
    public static String encode(String str, String enc) {
        try {
            return URLEncoder.encode(str, enc != null ? enc : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 给get 请求拼接参数
     */
    public static String appendQuery(String url, Map<String, String> params) {
        return url + "?" + toQueryString(params);
    }

    /**
     * @description: 请求参数转换成  "key1=value&key2=value"
     */
    public static String toQueryString(Map<String, String> params) {
        return buildQuery(params, "UTF-8");
    }

    /**
     * Keys and values are both encoded, and a null value becomes an empty value with its key kept.
     * For example, {"a":"1 2","b":null} gives "a=1+2&b=". '&' is placed only between pairs, never
     * first.
     */
    public static String buildQuery(Map<String, String> params, String enc) {
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = encode(entry.getKey(), enc);
            String value = entry.getValue() != null ? encode(entry.getValue(), enc) : "";
            if (queryBuilder.length() > 0) queryBuilder.append("&");
            queryBuilder.append(key).append("=").append(value);
        }
        return queryBuilder.toString();
    }

    /**
     * @description: 塞到异步队列里面
     */
    public static void enqueue(Request request, okhttp3.Callback responseCallback) {
        httpClient.newCall(request).enqueue(responseCallback);
    }

}
