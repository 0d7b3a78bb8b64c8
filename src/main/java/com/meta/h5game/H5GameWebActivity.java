/*
 * Runs an H5 game in a web view. onCreate styles the status bar, sets up the web view, reads the
 * game address and orientation from the url.tag asset, and loads the game. It then starts a
 * background version fetch that stores any new version in preferences. URL loads pass through
 * ThirdPartyApps first. Pause, resume and destroy events are forwarded to the page by JavaScript
 * function name, and so are back presses once markSystemBackCalled has run.
 */
package com.meta.h5game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zzlt.pet.Dinosaurrr.mmy.R;

import statusbar.StatusBarHelper;
import util.HttpUtils;
import util.ThirdPartyApps;
import util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GameWebActivity extends Activity {

    public MetaWebView webView;
    public String apkUrl = "";
    public int orientation = 0;

    public ThirdPartyApps thirdPartyApps = new ThirdPartyApps();

    public WebActivityJsBridge jsBridge = null;

    public String gameVersion = "";
    /**
     * Starts true for each activity instance; fetchGameVersion clears it on the worker thread and
     * reads it again in its finally block.
     */
    public Boolean firstGame = true;

    /**
     * Once set by markSystemBackCalled, this flag is never cleared here, so every later back press
     * goes to the page.
     */
    public boolean systemBackCalled = false;

    public StatusBarHelper statusBarHelper = null;

    /**
     * Expects {"data":{"results":[{"params":{"stickwar_version":"12"}}]}}, which yields "12". A
     * missing key, a non-JSON body or an empty results array throws JSONException and leaves the
     * result as the empty string.
     */
    public final String parseGameVersion(String json) {
        String gameVersion = "";

        try {
            JSONObject gameVersionObjc = new JSONObject(json);
            JSONObject dataObjc = gameVersionObjc.getJSONObject("data");
            JSONArray resultsObjc = dataObjc.getJSONArray("results");
            gameVersion = resultsObjc.getJSONObject(0).getJSONObject("params").getString("stickwar_version");

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return gameVersion;
    }

    public void finishActivity() {
        // Runs finish on the main thread, so callers off the main thread can use it too.
        runOnUiThread(() -> {
            finish();
        });
    }

    /**
     * Needs webView from initWebView, and apkUrl and orientation from readConfig. With an empty
     * apkUrl it only shows a toast. Each call builds a new bridge bound to this activity and the
     * web view, and orientation 0 requests portrait while any other value requests landscape.
     */
    public final void loadGame() {
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showShort("暂无可加载APK");
            return;
        }
        setRequestedOrientation(this.orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        jsBridge = new WebActivityJsBridge(this.getApplication(), this, webView);
        webView.enableJsAndInit(true, jsBridge, "Android");
        this.webView.loadUrl(apkUrl);
    }

    // 从 assets/url.tag 读取游戏地址和横竖屏配置
    public final void readConfig() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("url.tag")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Matches "url=" anywhere in the line and takes what follows its first occurrence.
                // A later matching line overwrites an earlier one. A line containing both keys is
                // treated as a url line.
                if (line.contains("url=")) {
                    apkUrl = line.substring(line.indexOf("url=") + "url=".length());
                } else if (line.contains("landscape=")) {
                    try {
                        // The replace drops the key, so "landscape=1" gives 1, which means
                        // landscape. A value such as "landscape= 1" or "landscape=yes" fails to
                        // parse and leaves orientation unchanged.
                        orientation = Integer.parseInt(line.replace("landscape=", ""));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    public final void fetchGameVersion() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs off the main thread, and the POST carries an empty parameter map.
                    String result = HttpUtils.request("https://content.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency?keys=stickwar_version", "POST", new HashMap<>());
                    String version = parseGameVersion(result);
                    SharedPreferences preferences = getSharedPreferences("meta_sv", MODE_PRIVATE);
                    // Starts from the stored version, or empty if none is stored, so gameVersion
                    // ends as either the stored value or the newly fetched one.
                    gameVersion = preferences.getString("game_version", "");
                    // The version "233" and an empty one (a failed fetch) are never stored.
                    // Otherwise the stored value is replaced only when it differs.
                    if (!"233".equals(version) && !version.isEmpty() && !version.equals(gameVersion)) {
                        gameVersion = version;
                        preferences.edit().putString("game_version", version).apply();
                    }
                    // onCreate has already loaded the game, so firstGame is cleared here and the
                    // game is not loaded again below.
                    if (firstGame) {
                        preferences.edit().putBoolean("first_game", false).apply();
                        firstGame = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Loads the game only when the steps above threw before clearing firstGame,
                    // and not once the activity is destroyed.
                    if (firstGame) {
                        Log.d("JsBridge", "is FirstGame: " + "");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    loadGame();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public final void initWebView() {
        webView = findViewById(R.id.metaWebView);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ThirdPartyApps inspects the URL first and reports through two flags: handled
                // means it dealt with the URL itself, and a scheme match makes this web view load
                // the URL explicitly.
                thirdPartyApps.handleUrl(H5GameWebActivity.this, url);

                if (thirdPartyApps.getHandled()) {
                    return true;
                } else if (thirdPartyApps.getSchemeMatched()) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // Every branch returns true, so the web view never navigates on its own; here
                    // the default handler is called and its result is dropped.
                    super.shouldOverrideUrlLoading(view, url);
                    return true;
                }
            }
        });
    }

    public void markSystemBackCalled() {
        systemBackCalled = true;
    }

    @Override
    public void onBackPressed() {
        // The page takes over back presses first; otherwise web history is walked back, and the
        // activity is finished only when no history is left.
        if (systemBackCalled) {
            webView.callJsFunction("callSystemBack");
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.applyStatusBar();
        setContentView(R.layout.h5game_activity_h5game_web);
        // initWebView must come before loadGame, which uses webView, and readConfig must fill
        // apkUrl and orientation before loadGame reads them. The version fetch starts only after
        // the first load.
        initWebView();
        readConfig();
        loadGame();
        fetchGameVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The page is notified before destroy, while it can still run script.
            webView.callJsFunction("activityOnDestroy");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.callJsFunction("activityOnPause");
            // Notifies the page a second time, now passing whether the activity is finishing.
            webView.callJsFunction("activityOnPause", isFinishing());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // statusBarHelper is created in onCreate, which runs before onResume, and the bar style is
        // applied again on each return to the foreground.
        statusBarHelper.applyStatusBar();
        if (webView != null) {
            webView.onResume();
            webView.callJsFunction("activityOnResume");
        }
    }
}
