// Stand-in for the browser engine's web view client: the callbacks under their letter names,
// each doing nothing by default (u relays the inner android.webkit.WebView's callbacks to it).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.SslError;

import g.d.a.a.a.e.m;
import g.d.a.a.a.e.n;
import g.d.a.a.a.e.o;
import g.d.a.a.a.e.p;
import g.d.a.b.u;

public class WebViewClient {
    /** Render process gone detail. */
    public static class a_2 {
    }

    /** Page started. */
    public void a(u view, String url, Bitmap favicon) {
    }

    /** Page commit visible. */
    public void b(u view, String url) {
    }

    /** Url override by request. */
    public boolean b(u view, o request) {
        return false;
    }

    /** Key event override. */
    public boolean b(u view, KeyEvent event) {
        return false;
    }

    /** Page finished. */
    public void c(u view, String url) {
    }

    /** Request intercept. */
    public p a(u view, o request) {
        return null;
    }

    /** Request intercept by url. */
    public p d(u view, String url) {
        return null;
    }

    /** Render process gone. */
    public boolean a(u view, a_2 detail) {
        return false;
    }

    /** Resource error. */
    public void a(u view, o request, n error) {
    }

    /** HTTP error. */
    public void a(u view, o request, p response) {
    }

    /** Client certificate request. */
    public void a(u view, g.d.a.a.a.e.a_2 request) {
    }

    /** Scale changed. */
    public void a(u view, float oldScale, float newScale) {
    }

    /** Visited history updated. */
    public void a(u view, String url, boolean isReload) {
    }

    /** Resource loaded. */
    public void a(u view, String url) {
    }

    /** Form resubmission. */
    public void a(u view, Message dontResend, Message resend) {
    }

    /** Too many redirects. */
    public void b(u view, Message cancelMsg, Message continueMsg) {
    }

    /** Error by code. */
    public void a(u view, int errorCode, String description, String failingUrl) {
    }

    /** SSL error. */
    public void a(u view, m handler, SslError error) {
    }

    /** Unhandled key event. */
    public void a(u view, KeyEvent event) {
    }

    /** HTTP auth request. */
    public void a(u view, g.d.a.a.a.e.e_2 handler, String host, String realm) {
    }

    /** Login request. */
    public void a(u view, String realm, String account, String args) {
    }

    /** Url override. */
    public boolean e(u view, String url) {
        return false;
    }
}
