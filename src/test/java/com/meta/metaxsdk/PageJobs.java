package com.meta.metaxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.h5game.H5GameWebActivity;
import com.meta.h5game.webview.WebActivityJsBridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;

/** The game page with its bridge, as the real-name and limit jobs start from it. */
public abstract class PageJobs {
    H5GameWebActivity game;
    ShadowWebView page;
    WebActivityJsBridge bridge;

    @Before
    public void startGame() {
        StubServer.start();
        game = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        // the version fetch runs on AsyncTask's serial executor and loads the game again when done
        AtomicBoolean fetched = new AtomicBoolean();
        AsyncTask.execute(() -> fetched.set(true));
        waitFor(fetched::get);
        shadowOf(Looper.getMainLooper()).idle();
        page = shadowOf((WebView) game.webView.getChildAt(0));
        bridge = (WebActivityJsBridge) page.getJavascriptInterface("Android");
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the page has been handed this javascript: call. */
    void awaitJs(String call) {
        waitFor(() -> ("javascript:" + call).equals(page.getLastLoadedUrl()));
    }

    /** Runs the activity that was started last, as the system would. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String str(int id) {
        return game.getString(id);
    }
}
