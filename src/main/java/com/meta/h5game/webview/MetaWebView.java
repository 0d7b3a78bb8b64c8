/*
 * Wraps the SDK WebView so that client callbacks go through its own ClientDispatcher:
 * setWebViewClient stores the caller's client as the dispatcher's delegate instead of replacing
 * the dispatcher. The dispatcher forwards each event to that delegate, then to registered
 * PageLoadListeners, then to the base client. Each constructor runs initWebView, which applies
 * settings, cache and storage, turns off over-scroll and installs the dispatcher with an internal
 * listener. That listener tracks pageLoaded, restores a saved scroll offset and nudges the scroll
 * position after a load. onScrollChanged turns scroll events into ScrollCallback and
 * ParamsCallback calls, while callJsFunction and runJavascript build javascript: URLs that call
 * page functions.
 */
package com.meta.h5game.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import activity.ActivityHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * MetaWebView is a customized web view with helpers for JavaScript calls,
 * page loading states, scrolling, and client event dispatching.
 */

public class MetaWebView extends WebView {

    /**
     * Receives page start and finish events from ClientDispatcher after the delegate has seen
     * them; setupClient registers one that keeps this view's load and scroll state.
     */
    public interface PageLoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
    }

    /**
     * Given the horizontal scroll range on scroll events while needsHorizontalScrollCheck is set,
     * so a listener can learn when the page first reports a positive range.
     */
    public interface ParamsCallback {
        void onScrollRangeChanged(int rangeX);
    }

    /**
     * onScrolled fires on every scroll change; the others come from the checks in onScrollChanged,
     * where onScrollDown means the vertical offset shrank and onScrollUp means it grew.
     */
    public interface ScrollCallback {
        void onScrolled(int l, int t, int oldl, int oldt);
        void onScrollDown();
        void onScrollUp();
        void onScrollToTop();
        void onScrollToBottom();
    }

    /**
     * Created in setupClient during construction; it is the client installed on the view, so
     * setWebViewClient only swaps its delegate.
     */
    public ClientDispatcher dispatcherClient;
    /**
     * Filled by getWebSettings on first use so the setting helpers share one WebSettings instance.
     */
    public WebSettings webSettings;
    public ParamsCallback paramsCallback;
    public ScrollCallback scrollCallback;
    /**
     * Written only by the internal PageLoadListener from setupClient; stays false from
     * construction until the first page finishes.
     */
    public boolean pageLoaded;

    /**
     * Callers set this together with savedScrollY before a load; the next onPageFinished clears
     * the flag and scrolls to (0, savedScrollY) once.
     */
    public boolean scrollRestorePending;
    public int savedScrollY;
    /**
     * Target y for the delayed post-load nudge, toggled after each use: starting at 1, the first
     * nudge scrolls to y=1 and leaves 0, the next scrolls to y=0 and leaves 1, so two nudges in a
     * row never hit the same offset.
     */
    public int scrollState = 1;
    /**
     * True while no positive horizontal range has been seen for the current page; set again on
     * each page start and cleared by onScrollChanged once the range is above zero.
     */
    public boolean needsHorizontalScrollCheck = true;

    /**
     * Fan-out client: most callbacks call the delegate (when set and, for the newer callback
     * forms, when the API level allows) and then the base; callbacks that return a value return
     * the delegate's answer instead of the base one when the delegate applies. pageListeners is
     * created lazily, and the page start and finish loops rely on it existing, which holds because
     * setupClient adds a listener before installing the dispatcher.
     */
    public class ClientDispatcher extends WebViewClient {
        public WebViewClient delegate;
        public ArrayList<PageLoadListener> pageListeners;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The delegate runs before the listeners, so listeners see whatever the delegate
            // changed for this load.
            if (delegate != null) delegate.onPageStarted(view, url, favicon);
            for (PageLoadListener listener : pageListeners) {
                listener.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // The delegate is consulted only on API 23 and above, the level where the platform
            // added this callback; below it only the base runs.
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate.onPageCommitVisible(view, url);
            }
            super.onPageCommitVisible(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // With no delegate or below API 24 the base decides; otherwise the delegate's return
            // value alone decides and the base is not called.
            return delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? delegate.shouldOverrideUrlLoading(view, request)
                    : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (delegate != null) {
                return delegate.shouldOverrideKeyEvent(view, event);
            }
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (delegate != null) {
                delegate.onPageFinished(view, url);
            }
            // The internal listener from setupClient sets pageLoaded and schedules the scroll
            // restore and nudge from this loop.
            for (PageLoadListener listener : pageListeners) {
                listener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                          WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.getUrl().toString().contains("favicon.ico")) {
                    return createEmptyResponse();
                }
            }
            // Other requests go to the delegate on API 21 and above, and its answer is returned as
            // is; a null answer lets the view load the resource itself.
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return delegate.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                          String url) {

            // Same favicon short-circuit for the URL-string form; a URL without the favicon.ico
            // substring falls through to the delegate or the base.
            if (url.contains("favicon.ico")) {
                return createEmptyResponse();
            }

            if (delegate != null) {
                return delegate.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Builds a local response typed image/png with a one-byte body, so the icon request is
         * served without going to the network.
         */
        public final WebResourceResponse createEmptyResponse() {
            return new WebResourceResponse("image/png", "UTF-8",
                    new ByteArrayInputStream(new byte[]{0}));
        }

        @Override
        public boolean onRenderProcessGone(WebView view,
                        WebViewClient.RenderProcessGoneDetail detail) {
            // The returned value tells the view whether the render-process loss was handled;
            // without a delegate, or below API 26, the base result is used.
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return delegate.onRenderProcessGone(view, detail);
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate.onReceivedError(view, request, error);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                             WebResourceResponse response) {
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate.onReceivedHttpError(view, request, response);
            }
            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view,
                                                ClientCertRequest certRequest) {
            if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                delegate.onReceivedClientCertRequest(view, certRequest);
            }
            super.onReceivedClientCertRequest(view, certRequest);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (delegate != null) delegate.onScaleChanged(view, oldScale, newScale);
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (delegate != null) delegate.doUpdateVisitedHistory(view, url, isReload);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (delegate != null) {
                delegate.onLoadResource(view, url);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (delegate != null) delegate.onFormResubmission(view, dontResend, resend);
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (delegate != null) delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (delegate != null) delegate.onReceivedError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (delegate != null) delegate.onReceivedSslError(view, handler, error);
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (delegate != null) delegate.onUnhandledKeyEvent(view, event);
            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                String host, String realm) {
            if (delegate != null) delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }


        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (delegate != null) delegate.onReceivedLoginRequest(view, realm, account, args);
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return delegate != null ? delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Passing null returns every callback to plain base behaviour while the favicon handling
         * and page listeners stay active.
         */
        public void setDelegate(WebViewClient client) {
            this.delegate = client;
        }

        /**
         * Creates the list on first use and skips a listener already present by equals, so adding
         * the same listener twice still calls it once per event.
         */
        public void addPageListener(PageLoadListener listener) {
            if (pageListeners == null) {
                pageListeners = new ArrayList<>();
            }
            if (!pageListeners.contains(listener)) {
                pageListeners.add(listener);
            }
        }

        /**
         * Drops the delegate and all listeners, including the internal one from setupClient, so
         * later page events reach neither callers nor this view's state.
         */
        public void clear() {
            this.delegate = null;
            if (pageListeners != null) {
                pageListeners.clear();
            }
        }
    }

    public MetaWebView(Context context) {
        super(context);
        initWebView();
    }

    public MetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public MetaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * Order matters: configureSettings runs setupWebCache, which reads connectivity; setupClient
     * comes last, and until it runs dispatcherClient is null and setWebViewClient ignores its
     * argument.
     */
    public final void initWebView() {
        configureSettings();
        configureOverScroll();
        setupClient();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reads the horizontal range only until it is first positive: a range of 0 reports 0 and
        // keeps checking, while a range of 1200 reports 1200 and stops checking until the next
        // page start.
        if (needsHorizontalScrollCheck) {
            int rangeX = computeHorizontalScrollRange();
            needsHorizontalScrollCheck = rangeX <= 0;
            if (paramsCallback != null) {
                paramsCallback.onScrollRangeChanged(rangeX);
            }
        }

        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t, oldl, oldt);

            // Both direction checks compare vertical offsets only, so a purely horizontal scroll
            // with t equal to oldt fires neither.
            if (oldt > t) {
                scrollCallback.onScrollDown();
            }
            if (t > oldt) {
                scrollCallback.onScrollUp();
            }
            // Top and bottom are checked independently of direction, so a page no taller than the
            // view can report top and bottom on the same event.
            if (t == 0) {
                scrollCallback.onScrollToTop();
            }
            // Bottom means offset plus visible extent equals the full range exactly; with range
            // 3000 and extent 800 it fires only at offset 2200.
            if (computeVerticalScrollOffset() + computeVerticalScrollExtent() == computeVerticalScrollRange()) {
                scrollCallback.onScrollToBottom();
            }
        }
    }

    /**
     * Runs setupWebCache before the layout settings, fixes text zoom at 100 percent with zoom
     * support off, and enables DOM storage both inside configureStorage and again afterwards.
     */
    public final void configureSettings() {
        WebSettings settings = getWebSettings();

        setupWebCache();

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);

        configureStorage();
        setDomStorageEnabled(true);
    }

    public final void setupClient() {
        System.currentTimeMillis();
        dispatcherClient = new ClientDispatcher();
        // The internal listener must be added before the dispatcher is installed, since the
        // dispatcher's page-event loops iterate pageListeners without a null check.
        dispatcherClient.addPageListener(new PageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageLoaded is false while a page is loading and true once it has finished.
                pageLoaded = false;
                // A new page starts with an unknown horizontal range, so onScrollChanged is told
                // to read and report it again.
                needsHorizontalScrollCheck = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                // The flag is cleared before scrolling so later loads keep their own position.
                if (scrollRestorePending) {
                    scrollRestorePending = false;
                    view.scrollTo(0, savedScrollY);
                }

                // Runs only while no positive range has been seen; the nudge is posted 200 ms
                // after this callback, and the resulting scroll reaches onScrollChanged, which
                // reads the range again.
                if (needsHorizontalScrollCheck) {
                    // Reset scroll position to trigger range update
                    postDelayed(() -> {
                        scrollTo(0, scrollState);
                        scrollState = scrollState != 1 ? 1 : 0;
                    }, 200);
                }
            }
        });
        // super is required because this class's setWebViewClient only replaces the delegate.
        super.setWebViewClient(dispatcherClient);
    }

    public final void configureOverScroll() {
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    /**
     * True only when an active network exists, reports connected and is in the CONNECTED state; a
     * missing ConnectivityManager or no active network gives false.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() &&
                    info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Builds javascript:name('a','b'): each argument goes through String.valueOf, is escaped and
     * single-quoted, so numbers and booleans arrive as strings and null as 'null'. A name with a
     * parenthesis keeps only the text up to and including the first one, so ("f(x)", 1, true)
     * loads javascript:f('1','true'), and no arguments give f().
     */
    public void callJsFunction(String functionName, Object... params) {
        StringBuilder jsCommand = new StringBuilder();
        jsCommand.append("javascript:");

        if (functionName.contains("(")) {
            jsCommand.append(functionName.substring(0, functionName.indexOf("(") + 1));
        } else {
            jsCommand.append(functionName).append("(");
        }

        for (int i = 0; i < params.length; i++) {
            jsCommand.append("'").append(escapeJsString(String.valueOf(params[i]))).append("'");
            if (i != params.length - 1) {
                jsCommand.append(",");
            }
        }
        jsCommand.append(")");
        loadUrl(jsCommand.toString());
    }

    private static String escapeJsString(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '+' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public void setDomStorageEnabled(boolean enabled) {
        getWebSettings().setDomStorageEnabled(enabled);
    }

    public void setJsEnable(boolean enabled) {
        getWebSettings().setJavaScriptEnabled(enabled);
    }

    /**
     * Turns JavaScript on or off and exposes jsInterface to page script under the given global
     * name, so with name Bridge the page can call Bridge.login(...).
     */
    public <T extends Activity> void enableJsAndInit(boolean enabled, ActivityHolder<T> jsInterface, String name) {
        getWebSettings().setJavaScriptEnabled(enabled);
        addJavascriptInterface(jsInterface, name);
    }

    public void setOnMetaWebViewParamsCallback(ParamsCallback callback) {
        this.paramsCallback = callback;
    }

    /**
     * Appends () when the name does not already end with a closing parenthesis: onVideoShow
     * becomes javascript:onVideoShow(), while f(1) is sent unchanged; nothing is escaped, so any
     * arguments must already be valid script.
     */
    public void runJavascript(String methodName) {
        loadUrl("javascript:" + (methodName.endsWith(")") ? methodName : methodName + "()"));
    }

    /**
     * Does not install the client: it becomes the dispatcher's delegate, so the favicon handling
     * and page listeners remain in place. Before setupClient has run, the client is ignored.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (dispatcherClient != null) {
            dispatcherClient.setDelegate(client);
        }
    }

    public void setOnMetaWebViewScroll(MetaWebView.ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /**
     * Turns on the web database with its path set to /data/data and DOM storage; mixed content is
     * restricted only on API 21 and above.
     */
    public void configureStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW: a secure page loads no plain-http resources.
            getWebSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        getWebSettings().setDatabaseEnabled(true);
        getWebSettings().setDatabasePath("/data/data");
        getWebSettings().setDomStorageEnabled(true);
    }

    /**
     * Creates webcache under the app's internal files directory if needed and configures the app
     * cache only when that directory exists or was created, so a failed mkdirs leaves the cache
     * mode untouched. The mode follows connectivity when this runs: online bypasses the cache,
     * offline loads from cache only, and it stays that way until this is called again.
     */
    public void setupWebCache() {
        File cacheDir = new File(getContext().getFilesDir().getAbsolutePath() + "/webcache/");
        boolean cacheExists = cacheDir.exists();
        if (!cacheExists) {
            cacheExists = cacheDir.mkdirs();
        }
        if (cacheExists) {
            getWebSettings().setAppCachePath(cacheDir.getAbsolutePath());
            getWebSettings().setAppCacheEnabled(true);
            if (isNetworkConnected()) {
                getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }
    }

    /**
     * Stops loading and disables JavaScript before clearing the dispatcher, then destroys the base
     * view; the view must not be used afterwards.
     */
    @Override
    public void destroy() {
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        removeAllViews();
        dispatcherClient.clear();
        super.destroy();
    }

    /**
     * Lazy cache shared by the setting helpers, while destroy reads getSettings directly.
     */
    public WebSettings getWebSettings() {
        if (webSettings == null) {
            webSettings = getSettings();
        }
        return webSettings;
    }
}
