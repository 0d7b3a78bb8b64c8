// Stand-in for the browser engine's web settings: hands each setting on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    private final android.webkit.WebSettings settings;

    public WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void a(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void a(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    public void a(String appCachePath) {
        // The platform has no application cache any more.
    }

    public void b(boolean appCacheEnabled) {
        // The platform has no application cache any more.
    }

    public void a(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    public void b(int mixedContentMode) {
        settings.setMixedContentMode(mixedContentMode);
    }

    public void b(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    public void c(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void c(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void c(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    public void d(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    public void e(boolean useWideViewPort) {
        settings.setUseWideViewPort(useWideViewPort);
    }

    public void f(boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
    }

    public void g(boolean loadWithOverviewMode) {
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    public void h(boolean supportZoom) {
        settings.setSupportZoom(supportZoom);
    }
}
