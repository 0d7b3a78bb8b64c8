// Stand-in for the browser engine's web settings: hands each setting on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

/**
 * LayoutAlgorithm holds only NARROW_COLUMNS, unlike the engine's enum, which mirrors the
 * platform's values; the setter maps it by name onto the platform enum, and each other setter but
 * the app-cache pair passes its value to the wrapped platform settings.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum LayoutAlgorithm { NARROW_COLUMNS }

    private final android.webkit.WebSettings settings;

    public WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    public void setAppCachePath(String appCachePath) {
        // The platform has no application cache any more.
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        // The platform has no application cache any more.
    }

    public void setAllowFileAccess(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    public void setMixedContentMode(int mixedContentMode) {
        settings.setMixedContentMode(mixedContentMode);
    }

    public void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setDatabaseEnabled(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    public void setUseWideViewPort(boolean useWideViewPort) {
        settings.setUseWideViewPort(useWideViewPort);
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
    }

    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    public void setSupportZoom(boolean supportZoom) {
        settings.setSupportZoom(supportZoom);
    }
}
