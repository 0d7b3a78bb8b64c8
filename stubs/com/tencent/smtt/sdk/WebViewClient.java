// Stand-in for the browser engine's web view client: the callbacks under their letter names,
// each doing nothing by default (u relays the inner android.webkit.WebView's callbacks to it).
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
    public void a(WebView view, String url, Bitmap favicon) {
    }

    /** Page commit visible. */
    public void b(WebView view, String url) {
    }

    /** Url override by request. */
    public boolean b(WebView view, WebResourceRequest request) {
        return false;
    }

    /** Key event override. */
    public boolean b(WebView view, KeyEvent event) {
        return false;
    }

    /** Page finished. */
    public void c(WebView view, String url) {
    }

    /** Request intercept. */
    public WebResourceResponse a(WebView view, WebResourceRequest request) {
        return null;
    }

    /** Request intercept by url. */
    public WebResourceResponse d(WebView view, String url) {
        return null;
    }

    /** Render process gone. */
    public boolean a(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    /** Resource error. */
    public void a(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    /** HTTP error. */
    public void a(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    /** Client certificate request. */
    public void a(WebView view, ClientCertRequest request) {
    }

    /** Scale changed. */
    public void a(WebView view, float oldScale, float newScale) {
    }

    /** Visited history updated. */
    public void a(WebView view, String url, boolean isReload) {
    }

    /** Resource loaded. */
    public void a(WebView view, String url) {
    }

    /** Form resubmission. */
    public void a(WebView view, Message dontResend, Message resend) {
    }

    /** Too many redirects. */
    public void b(WebView view, Message cancelMsg, Message continueMsg) {
    }

    /** Error by code. */
    public void a(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** SSL error. */
    public void a(WebView view, SslErrorHandler handler, SslError error) {
    }

    /** Unhandled key event. */
    public void a(WebView view, KeyEvent event) {
    }

    /** HTTP auth request. */
    public void a(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    /** Login request. */
    public void a(WebView view, String realm, String account, String args) {
    }

    /** Url override. */
    public boolean e(WebView view, String url) {
        return false;
    }
}
