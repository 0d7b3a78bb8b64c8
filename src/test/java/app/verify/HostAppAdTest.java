/*
 * Checks the bridge's ad flow against a host app that is reached through an intent action. Each
 * test launches the game activity, runs the bridge's ad init, waits for its result in the JsBridge
 * log, and then plays an ad. When a component answers WRAPPER, the ad request goes out as a nested
 * intent. Host callbacks, sent as broadcasts, then turn into javascript: calls on the page.
 * StubServer answers the key verification that init performs.
 */
package app.verify;

import static com.meta.h5game.H5GameWebActivityTest.launch;
import static com.meta.h5game.H5GameWebActivityTest.page;
import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meta.h5game.H5GameWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HostAppAdTest {
    /**
     * The action the host app's ad activity must answer; playAd starts an intent with this action.
     */
    private static final String WRAPPER = "com.meta.mpg.cm.wrapper";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Init reports asynchronously, so the wait ends only on the log line "initAd: " followed by
     * the expected result, for example "initAd: success".
     */
    private static H5GameWebActivity initAd(String key, String result) {
        H5GameWebActivity activity = launch(H5GameWebActivity.class).get();
        activity.jsBridge.initAd(key);
        waitFor(() -> ShadowLog.getLogsForTag("JsBridge").stream().anyMatch(l -> l.msg.equals("initAd: " + result)));
        return activity;
    }

    private static void hostSends(H5GameWebActivity activity, int event, String extra) {
        // Callbacks reach the activity as a broadcast on its package name plus ".mpg.cm.callback",
        // carrying the event code and an optional extra; idling the main looper delivers it before
        // the caller checks the page.
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".mpg.cm.callback")
                .putExtra("callback_event", event).putExtra("callback_extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playAdThroughHostAppReachesPage() {
        // The host app is installed: its ad activity answers the wrapper action.
        ComponentName host = new ComponentName("com.example.hostapp", "com.example.hostapp.AdActivity");
        IntentFilter filter = new IntentFilter(WRAPPER);
        // Implicit activity intents resolve only to filters that carry the default category, so
        // without it the host activity would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(host);
        pm.addIntentFilterForActivity(host, filter);

        H5GameWebActivity activity = initAd("ad-key", "success");
        assertTrue(activity.jsBridge.isSupportMetaAd());
        activity.jsBridge.playAd();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WRAPPER, started.getAction());
        // The ad request travels inside EXTRA_INTENT and names the calling package and the key
        // that was given to init.
        Intent body = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getPackageName(), body.getStringExtra("mpg_cm_pkg"));
        assertEquals("ad-key", body.getStringExtra("mpg_cm_key"));

        ShadowWebView page = page(activity);
        // Event codes map to page calls: 1 to onVideoShow, 4 to onVideoReward, and 5 with extra
        // "true" to onVideoClose.
        hostSends(activity, 1, null);
        assertEquals("javascript:onVideoShow()", page.getLastLoadedUrl());
        hostSends(activity, 4, null);
        assertEquals("javascript:onVideoReward()", page.getLastLoadedUrl());
        hostSends(activity, 5, "true");
        assertEquals("javascript:onVideoClose()", page.getLastLoadedUrl());
    }

    @Test
    public void withoutHostAppPlayAdFails() {
        H5GameWebActivity activity = initAd("ad-key", "success");
        // With no component for WRAPPER, the bridge reports no ad support and playAd goes straight
        // to onVideoShowFail.
        assertFalse(activity.jsBridge.isSupportMetaAd());
        activity.jsBridge.playAd();
        assertEquals("javascript:onVideoShowFail()", page(activity).getLastLoadedUrl());
    }

    @Test
    public void appKeyIsVerifiedAsGiven() {
        // The key holds '+', '/' and '=', which URL and form encoding treat specially, so success
        // means the key reached the server unchanged. The property is cleared in finally so that
        // later tests see the server's default keys.
        System.setProperty("stub.server.appKeys", "ad+key/1=");
        try {
            initAd("ad+key/1=", "success");
        } finally {
            System.clearProperty("stub.server.appKeys");
        }
    }

    @Test
    public void failedVerificationFailsPlayAd() {
        // An empty key fails verification, and playAd after a failed init reports onVideoShowFail.
        H5GameWebActivity activity = initAd("", "verification failed");
        activity.jsBridge.playAd();
        assertEquals("javascript:onVideoShowFail()", page(activity).getLastLoadedUrl());
    }
}
