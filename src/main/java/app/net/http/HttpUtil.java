/*
 * Posts URL-encoded form data over HttpURLConnection and reads a JSON reply. postAsync does the
 * work on the shared AsyncTask pool. open builds a POST connection with 5-second timeouts, doPost
 * writes the form, reads the body and returns its return_code, and the outcome is posted back to
 * the main thread through mainHandler. A result of 0 covers any network, HTTP or parse failure.
 */
package app.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class HttpUtil {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * postAsync calls both methods on the main looper thread.
     */
    public interface PostCallback {

        void onSuccess();

        void onFailure(String reason);

    }

    public static void postAsync(String url, final Map<String, String> params, final PostCallback callback) {
        BackgroundTask.runOnPool(new Runnable() {
            @Override
            public void run() {
                // A null connection means the URL could not be opened, and it is reported as
                // "network error".
                HttpURLConnection conn = open(url, "POST");
                if (conn != null) {
                    int code = postForCode(conn, params);
                    // 200 is compared with the JSON return_code, not the HTTP status. doPost
                    // returns 0 for a network error, a non-OK HTTP status, an unparsable reply or
                    // a missing code, and that gives "network error". Any other code gives, for
                    // example, "errCode: 500".
                    if (code != 200) {
                        // The callback is optional. With null, the request is still sent and its
                        // result is dropped.
                        if (callback != null) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(code == 0 ? "network error" : "errCode: " + code);
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    }
                } else {
                    if (callback != null) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("network error");
                            }
                        });
                    }
                }

            }
        });
    }

    public static int postForCode(HttpURLConnection conn, Map<String, String> params) {
        return doPost(conn, params);
    }

    /**
     * Sends params as URL-encoded key=value pairs joined by '&', and returns the JSON field
     * return_code, or 0 on any failure. Always disconnects conn before returning.
     */
    public static int doPost(HttpURLConnection conn, Map<String, String> params) {
        boolean update = false;
        BufferedReader br = null;
        OutputStream stream = null;
        String result = null;
        StringBuilder sb = null;
        String line = null;
        if (params != null && !params.isEmpty()) {
            sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> node = it.next();
                sb.append(Uri.encode(node.getKey()))
                        .append("=")
                        .append(Uri.encode(node.getValue()))
                        .append("&");
            }
            // Drops the trailing '&'. In iteration order, {a=1, b=x y} builds "a=1&b=x%20y&" and
            // then "a=1&b=x%20y". With null or empty params, no body is written.
            result = sb.substring(0, sb.length() - 1);
            if (result != null) {
                conn.setDoOutput(true); //使用 URL 连接进行输出
                update = true;
            }
        }
        conn.setDoInput(true); //使用 URL 连接进行输入

        try {
            conn.connect();  //此方法隐式执行包含上述请求头同的请求操作
            if (update) {
                stream = conn.getOutputStream();
                // The body is encoded with the platform default charset, which is UTF-8 on
                // Android.
                stream.write(result.getBytes());
                stream.flush();
            }
            // Any other HTTP status skips the body and falls through to return 0.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                sb = new StringBuilder();
                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject jsonObject = new JSONObject(sb.toString());
                // optInt gives 0 when return_code is absent or not numeric, which is the same
                // value used for failure.
                return jsonObject.optInt("return_code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after the return above, so the streams are closed and the connection
            // dropped on every path.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 0;
    }

    public static HttpURLConnection open(String url, String method) {
        return createConnection(url, method);
    }

    public static HttpURLConnection createConnection(String surl, String method) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(surl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // 5000 ms for connecting and 5000 ms for each read. A timeout surfaces in doPost as an
            // exception and a 0 result.
            connection.setConnectTimeout(1000 * 5);
            connection.setReadTimeout(1000 * 5);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return connection;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
