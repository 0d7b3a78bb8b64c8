/*
 * Tests the game web activity and provides launch and wait helpers that other test classes reuse.
 * launch builds and sets up an activity, then awaitFetch waits for the version fetch started in
 * onCreate. It does this by queueing a marker task behind the fetch on AsyncTask's serial executor
 * and polling with waitFor, which moves the main looper's clock forward. page reaches the inner
 * WebView shadow, whose last loaded URL shows each javascript: call the activity makes. The tests
 * cover the load at creation, the bridge, mixed content, HttpUtils parameter encoding and
 * redirects, back handling, lifecycle calls to the page, and bridge actions.
 */
package com.meta.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meta.h5game.webview.WebActivityJsBridge;
import com.oo.YdActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;
import util.HttpUtils;

@RunWith(RobolectricTestRunner.class)
public class H5GameWebActivityTest {
    public static final String GAME_URL = "https://game.h5game.example/index.html";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Idles the main looper, moving its clock on, until done (delayed steps run too). */
    public static void waitFor(BooleanSupplier done) {
        // Runs at most 300 rounds, each idling 50 ms of main-looper time and sleeping 20 ms of
        // real time, so a wait gives up after about 6 s real and 15 s of looper time; the sleep
        // lets background threads progress between rounds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checking once more after the loop fails the test with "timed out" when the condition
        // never held.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity and waits for the version fetch. */
    public static <T extends H5GameWebActivity> ActivityController<T> launch(Class<T> type) {
        // setup runs the activity from create through visible, so it is already resumed before the
        // fetch is awaited.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        awaitFetch();
        return controller;
    }

    /** Waits for the version fetch started in onCreate, and for what it posts to the main looper. */
    public static void awaitFetch() {
        AtomicBoolean fetched = new AtomicBoolean();
        // AsyncTask.execute runs its tasks one after another: this one runs after the fetch.
        AsyncTask.execute(() -> fetched.set(true));
        waitFor(fetched::get);
        // The fetch may have posted work while the marker ran; this idle runs that work so callers
        // see its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine view's inner android.webkit.WebView, as the page sees it. */
    public static ShadowWebView page(H5GameWebActivity activity) {
        // The engine view holds the android.webkit.WebView as its first child; this cast fails if
        // that layout changes.
        return shadowOf((WebView) activity.webView.getChildAt(0));
    }

    @Test
    public void launchLoadsGameWithBridgeAndStoresVersion() {
        ActivityController<YdActivity> controller = Robolectric.buildActivity(YdActivity.class).create();
        // Only create has run at this point, so the game URL must be loaded in onCreate, before
        // the fetch or any later lifecycle step.
        assertEquals(GAME_URL, page(controller.get()).getLastLoadedUrl());
        YdActivity activity = controller.start().postCreate(null).resume().visible().get();
        awaitFetch();
        ShadowWebView page = page(activity);
        // The bridge is registered under the name "Android", which is the name the page uses to
        // call it.
        assertSame(activity.jsBridge, page.getJavascriptInterface("Android"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        SharedPreferences prefs = activity.getSharedPreferences("meta_sv", 0);
        // the stand-in server's content value for stickwar_version
        assertEquals("1.0.0", prefs.getString("game_version", ""));
        // The launch also stores first_game as false; the default of true would make this check
        // fail if the key were never written.
        assertFalse(prefs.getBoolean("first_game", true));
    }

    @Test
    public void versionFetchDoesNotLoadGameAgain() {
        ActivityController<H5GameWebActivity> controller = Robolectric.buildActivity(H5GameWebActivity.class).create();
        // The bridge is captured right after create so the test can tell whether the fetch result
        // replaced it.
        WebActivityJsBridge bridge = controller.get().jsBridge;
        controller.start().postCreate(null).resume().visible();
        awaitFetch();
        assertSame(bridge, controller.get().jsBridge);
        // Had the fetch reloaded the game, the last URL would be the game URL rather than the
        // resume call.
        assertEquals("javascript:activityOnResume()", page(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void gamePageNeverLoadsMixedContent() {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        WebView inner = (WebView) activity.webView.getChildAt(0);
        // The inner view's settings forbid loading plain-HTTP resources inside the HTTPS game
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
    }

    /** The content endpoint answers one entry per comma-separated name in keys. */
    static JSONObject contentParams(String method, String keys) throws Exception {
        // The reply is read down to data.results[0].params, the object whose names are the keys
        // the server received.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keys", keys);
        String url = "https://content.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency";
        return new JSONObject(HttpUtils.request(url, method, params)).getJSONObject("data")
                .getJSONArray("results").getJSONObject(0).getJSONObject("params");
    }

    @Test
    public void getParameterValueReachesServerWhole() throws Exception {
        // The value mixes non-ASCII text, a space, '&' and '=', so it arrives as a single key only
        // if HttpUtils encodes it; a split at '&' would produce two entries.
        JSONObject values = contentParams("GET", "版本 1&x=2");
        assertEquals(1, values.length());
        assertTrue(values.has("版本 1&x=2"));
    }

    @Test
    public void postParameterValueReachesServerWhole() throws Exception {
        // The same value sent by POST must also arrive as one whole key.
        JSONObject values = contentParams("POST", "版本 1&x=2");
        assertEquals(1, values.length());
        assertTrue(values.has("版本 1&x=2"));
    }

    @Test
    public void redirectAcrossSchemesReturnsRedirectedPage() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address
        // below.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", ex -> {
            byte[] body = "moved".getBytes(StandardCharsets.UTF_8);
            // The 302 points from plain HTTP on this local server to the HTTPS game URL. Its own
            // body, "moved", lacks the game marker, so the checks fail if the redirect response
            // itself is returned.
            ex.getResponseHeaders().set("Location", GAME_URL);
            ex.sendResponseHeaders(302, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        moved.start();
        try {
            String url = "http://127.0.0.1:" + moved.getAddress().getPort() + "/old";
            // HttpURLConnection does not on its own follow a redirect that switches protocol, yet
            // both HttpUtils calls are expected to end on the game page.
            assertTrue(HttpUtils.request(url, "GET", null).contains("<p>Game</p>"));
            assertTrue(HttpUtils.fetch(url).contains("<p>Game</p>"));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            moved.stop(0);
        }
    }

    @Test
    public void backKeyAfterInterceptSystemBackCallsPage() {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        activity.jsBridge.interceptSystemBack();
        // Both key-down and key-up are sent, as a real back press would send; after
        // interceptSystemBack, the page gets callSystemBack and the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:callSystemBack()", page(activity).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backStepsThroughHistoryThenFinishes() {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        ShadowWebView page = page(activity);
        // With two history entries, the first back press steps the page back; once no earlier
        // entry remains, the second press finishes the activity.
        page.pushEntryToHistory(GAME_URL);
        page.pushEntryToHistory(GAME_URL + "#level2");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesPage() {
        ActivityController<H5GameWebActivity> controller = launch(H5GameWebActivity.class);
        ShadowWebView page = page(controller.get());
        controller.pause();
        // Pausing passes the string 'false' to activityOnPause; destroying sends activityOnDestroy
        // and then destroys the web view.
        assertEquals("javascript:activityOnPause('false')", page.getLastLoadedUrl());
        controller.resume();
        assertEquals("javascript:activityOnResume()", page.getLastLoadedUrl());
        controller.pause().stop().destroy();
        assertEquals("javascript:activityOnDestroy()", page.getLastLoadedUrl());
        assertTrue(page.wasDestroyCalled());
    }

    @Test
    public void finishWebGetPackageNameAndPay() {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        String before = page(activity).getLastLoadedUrl();
        assertEquals("com.zzlt.pet.Dinosaurrr.mmy", activity.jsBridge.getPackageName());
        // pay only logs its two arguments and leaves the page alone, so the last URL must not
        // change.
        activity.jsBridge.pay("{\"amount\":1}", "alipay");
        assertEquals(before, page(activity).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("JsBridge").stream().anyMatch(l -> l.msg.equals("pay call: {\"amount\":1}; alipay")));
        activity.jsBridge.finishWeb();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUrlToasts() {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        String before = page(activity).getLastLoadedUrl();
        // An empty apkUrl makes loadGame show a toast instead of loading. Idling runs whatever
        // loadGame posted before the toast text is read, and the page's last URL stays as it was.
        activity.apkUrl = "";
        activity.loadGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无可加载APK", ShadowToast.getTextOfLatestToast());
        assertEquals(before, page(activity).getLastLoadedUrl());
    }
}
