/*
 * Runs a web payment in a WebView created here, then asks the server for the order's result.
 * startPay loads the pay page with a Referer header. When the page navigates to the app-pay
 * scheme, the URL goes to an external activity and PayReturnListener is registered on the calling
 * activity. On state 2, the listener calls queryPayResult, which retries on failure and passes the
 * outcome to PayView.
 */
package app.api.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.android.mpg.common.api.bean.PayResultBean;

import java.util.HashMap;
import java.util.Map;

import app.core.ActivityObserver;
import app.http.Callback;
import app.util.Logger;

public class WebPayManager {
    /**
     * Counts failed queries for the current order; startPay resets it.
     */
    public int retryCount;
    /**
     * Holds the order number, not a URL; queryOrder receives it.
     */
    public String payUrl;
    public PayReturnListener payListener;
    public WebView webView;

    public WebPayManager() {
    }

    public static WebPayManager getInstance() {
        return Holder.getInstance();
    }

    public final void queryPayResult() {
        // Stops after five failed queries (retryCount 0 through 4), after which no result is
        // reported to PayView.
        if (retryCount >= 5) {
            return;
        }
        PayApi.queryOrder(payUrl, new Callback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean responseBean) {
                if (responseBean == null || responseBean.getReturn_code() != 200) {
                    ++retryCount;
                    queryPayResult();
                } else {
                    // A 200 reply settles the outcome: data 1 reports success, any other value
                    // reports failure, and no further query is made.
                    if (responseBean.getData() == 1) {
                        PayView.getInstance().onPayResult(true);
                    } else {
                        PayView.getInstance().onPayResult(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ++retryCount;
                queryPayResult();
            }
        });
    }

    public void startPay(final Activity activity, String url, String referer, String orderNo) {
        payUrl = orderNo;
        retryCount = 0;
        payListener = new PayReturnListener();
        // The previous payment's WebView is destroyed before a new one replaces it.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(activity);
        Logger.logWithTag("WXPAY", "startPay", url, referer, orderNo);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logWithTag("WXPAY", url);
                // Pay-scheme URLs leave the WebView through ACTION_VIEW; registering payListener
                // on the activity makes the return to it trigger the order query.
                if (url.startsWith("weixin://wap/pay?")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    ActivityObserver.getInstance().addObserver(activity, payListener);
                    return true;
                } else {
                    // Every other URL is reloaded in the same view with the Referer header.
                    // Returning true stops the WebView's default load, which would go out without
                    // that header.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }
        });

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        webView.loadUrl(url, extraHeaders);
    }

    public static class Holder {
        public static WebPayManager instance = new WebPayManager();

        public static WebPayManager getInstance() {
            return instance;
        }
    }

    public class PayReturnListener implements ActivityObserver.ActivityListener {
        @Override
        public void onStateChanged(Activity activity, int state) {
            if (state == 2) {
                Logger.logWithTag("WXPAY", "come back");
                queryPayResult();
                // Because the listener removes itself after the first return, later state changes
                // do not query again.
                ActivityObserver.getInstance().removeObserver(activity, payListener);
            }
        }
    }
}
