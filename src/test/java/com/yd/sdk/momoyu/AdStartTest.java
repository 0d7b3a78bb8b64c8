/*
 * Tests the ad SDK's start. SplashActivity, launched as the launcher entry, shows a splash ad and
 * then hands over to YdActivity. FormProxy's two init steps report back through their callbacks.
 * StubServer is started before each test.
 */
package com.yd.sdk.momoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.oo.YdActivity;
import com.oo.sdk.SplashActivity;
import com.umeng.commonsdk.UMConfigure;
import com.zzlt.pet.Dinosaurrr.mmy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/** The ad SDK's start: the splash, and the SDK init. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void splashShowsTheAdThenHandsOverToTheGame() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the due tasks run, the ad view is the container's one child and the game has not
        // been started yet.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three more seconds of looper time bring the hand-over: the game activity is started and
        // the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(YdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationInitAndInitSdkReportSuccess() {
        boolean[] done = new boolean[2];
        FormProxy form = new FormProxy();
        form.applicationInit(RuntimeEnvironment.getApplication(), () -> done[0] = true);
        // applicationInit calls back before it returns, and it sets the analytics channel on the
        // way.
        assertTrue(done[0]);
        assertEquals("meta", UMConfigure.channel);

        form.initSDK(Robolectric.buildActivity(Activity.class).setup().get(), () -> done[1] = true);
        // initSDK's callback comes only after queued work up to two seconds ahead has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done[1]);
    }
}
