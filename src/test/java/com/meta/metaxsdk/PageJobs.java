package com.meta.metaxsdk;

import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meta.h5game.H5GameWebActivity;
import com.meta.h5game.H5GameWebActivityTest;
import com.meta.h5game.webview.WebActivityJsBridge;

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
        // The game page and its bridge load from the stub server, so the server must be up before
        // launch.
        StubServer.start();
        game = H5GameWebActivityTest.launch(H5GameWebActivity.class).get();
        page = H5GameWebActivityTest.page(game);
        // The page's bridge is registered under the name "Android".
        bridge = (WebActivityJsBridge) page.getJavascriptInterface("Android");
    }

    /** Waits until the page has been handed this javascript: call. */
    void awaitJs(String call) {
        // Only the last loaded URL is compared, so a newer javascript: call overwrites the one
        // awaited.
        waitFor(() -> ("javascript:" + call).equals(page.getLastLoadedUrl()));
    }

    /** Runs the activity that was started last, as the system would. */
    <T extends Activity> T next(Class<T> type) {
        // Takes the next recorded start, checks that it targets the expected class, then builds
        // that activity from the same intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String str(int id) {
        return game.getString(id);
    }
}
