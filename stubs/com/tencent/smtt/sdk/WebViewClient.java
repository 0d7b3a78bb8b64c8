// Stand-in for the browser engine's web view client: the callbacks, each doing nothing by default
// (WebView relays the inner android.webkit.WebView's callbacks to it).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
    /** Render process gone detail. */
    public static class RenderProcessGoneDetail {
    }

    /** Page started. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /** Page commit visible. */
    public void onPageCommitVisible(WebView view, String url) {
    }

    /** Url override by request. */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    /** Key event override. */
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    /** Page finished. */
    public void onPageFinished(WebView view, String url) {
    }

    /** Request intercept. */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    /** Request intercept by url. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    /** Render process gone. */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    /** Resource error. */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    /** HTTP error. */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    /** Client certificate request. */
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    }

    /** Scale changed. */
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    /** Visited history updated. */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    /** Resource loaded. */
    public void onLoadResource(WebView view, String url) {
    }

    /** Form resubmission. */
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    }

    /** Too many redirects. */
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
    }

    /** Error by code. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** SSL error. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /** Unhandled key event. */
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    /** HTTP auth request. */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    /** Login request. */
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    /** Url override. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
