package app.http;

import e.b0;
import e.c0;
import e.f0;
import e.l;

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
    public static final b0 jsonMediaType;

    /**
     * A single static client is shared by every request, and so are its timeouts.
     */
    public static c0 httpClient;

    static {
        b0.a("application/x-www-form-urlencoded; charset=utf-8");
        jsonMediaType = b0.a("application/json; charset=utf-8");
        b0.a("application/xml; charset=utf-8");
        b0.a("multipart/form-data; charset=utf-8");
        c0.b_2 clientBuilder = new c0.b_2();
        // Both values are fixed at 10 seconds for every request.
        clientBuilder.a(10L, TimeUnit.SECONDS);
        clientBuilder.b(10L, TimeUnit.SECONDS);
        httpClient = clientBuilder.a();
    }

    /**
     * A null enc falls back to UTF-8. An unknown charset name is rethrown as an unchecked
     * IllegalArgumentException.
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
        // "?" is always appended, even when params is empty.
        return url + "?" + toQueryString(params);
    }

    /**
     * @description: 请求参数转换成  "key1=value&key2=value"
     */
    public static String toQueryString(Map<String, String> params) {
        return buildQuery(params, "UTF-8");
    }

    public static String buildQuery(Map<String, String> params, String enc) {
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = encode(entry.getKey(), enc);
            // A null value becomes "key=" rather than being skipped. Keys and values are
            // URL-encoded, so a space becomes "+". For example, {a="x y", b=null} gives
            // "a=x+y&b=".
            String value = entry.getValue() != null ? encode(entry.getValue(), enc) : "";
            // "&" is added only between pairs, never before the first. Pair order follows the
            // map's iteration order.
            if (queryBuilder.length() > 0) queryBuilder.append("&");
            queryBuilder.append(key).append("=").append(value);
        }
        return queryBuilder.toString();
    }

    /**
     * @description: 塞到异步队列里面
     */
    public static void enqueue(f0 request, l responseCallback) {
        httpClient.a(request).a(responseCallback);
    }

}
