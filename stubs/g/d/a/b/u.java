// Stand-in for the browser engine's web view: a FrameLayout holding an android.webkit.WebView
// that does the loading, history, JavaScript interfaces and settings.
package g.d.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebViewClient;

public class u extends FrameLayout {
    private final WebView webView;
    private s settings;
    private WebViewClient client = new WebViewClient();

    public u(Context context) {
        this(context, null);
    }

    public u(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public u(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Relays the inner view's client callbacks to the engine client.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.a(u.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.c(u.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.e(u.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.a(u.this, request::getUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client.d(u.this, url);
            }
        });
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public s getSettings() {
        if (settings == null) {
            settings = new s(webView.getSettings());
        }
        return settings;
    }

    public void a(String url) {
        webView.loadUrl(url);
    }

    public void a(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public boolean d() {
        return webView.canGoBack();
    }

    public void f() {
        webView.goBack();
    }

    public void h() {
        webView.onPause();
    }

    public void i() {
        webView.onResume();
    }

    public void j() {
        webView.stopLoading();
    }

    public void e() {
        webView.destroy();
    }
}
