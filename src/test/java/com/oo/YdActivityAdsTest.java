/*
 * Tests the game activity's ad commands, sent as strings through onJniCall, and BusinessAd's
 * insert ad, against StubServer. Each test starts the server and a fully set-up YdActivity, then
 * idles the main looper so queued ad loads and callbacks run. Shows are counted through the static
 * TTFullScreenVideoAd.shows, so tests compare its change across a command rather than its value.
 */
package com.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.proxy.listener.IInsertProxyListener;
import com.yd.sdk.momoyu.ProxyAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** The game's ad commands, through BusinessAd and the com.yd.sdk.momoyu proxies. */
@RunWith(RobolectricTestRunner.class)
public class YdActivityAdsTest {

    private YdActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        activity = Robolectric.buildActivity(YdActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showBannerAddsTheAdViewAndHideBannerRemovesIt() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken as the content view's last child before any banner is
        // shown.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        activity.onJniCall("ShowBanner");
        idle();
        // Showing puts exactly one ad view in the container, and hiding leaves it empty.
        assertEquals(1, banner.getChildCount());
        activity.onJniCall("HideBanner");
        idle();
        assertEquals(0, banner.getChildCount());
    }

    /** Records the insert ad's callbacks by name. */
    private static IInsertProxyListener insertEvents(List<String> events) {
        // Each callback appends its name, so the order of calls can be compared as a list.
        return new IInsertProxyListener() {
            @Override
            public void onInsertShow() {
                events.add("show");
            }

            @Override
            public void onInsertClick() {
                events.add("click");
            }

            @Override
            public void onInsertClose() {
                events.add("close");
            }

            @Override
            public void onInsertShowFailed(int errCode, String errMsg) {
                events.add("failed");
            }
        };
    }

    @Test
    public void insertAdReportsShowAndCloseToItsListener() {
        List<String> events = new ArrayList<>();
        BusinessAd.getInstance().showInsert(insertEvents(events));
        idle();
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void insertAdIsNotShownAgainBeforeTheReloadArrives() {
        List<String> events = new ArrayList<>();
        BusinessAd.getInstance().showInsert(insertEvents(events));
        // Tasks run one at a time and stop as soon as close is recorded, so the reload the close
        // starts is still queued; 100 only bounds the loop.
        for (int i = 0; i < 100 && !events.contains("close"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The closed ad is used up; until the reload after the close arrives there is nothing to show.
        int shows = TTFullScreenVideoAd.shows;
        // With no loaded ad, the call reports failed at once and the show count does not move.
        BusinessAd.getInstance().showInsert(insertEvents(events));
        assertEquals(shows, TTFullScreenVideoAd.shows);
        assertEquals(Arrays.asList("show", "close", "failed"), events);
        // Once the reload has arrived, the next insert ad shows.
        idle();
        BusinessAd.getInstance().showInsert(insertEvents(events));
        assertEquals(shows + 1, TTFullScreenVideoAd.shows);
    }

    @Test
    public void rewardVideoRecordsTheReward() {
        activity.onJniCall("ShowRewarVideoAd");
        idle();
        // bGetReward is read by reflection; true means the reward callback has run.
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "bGetReward"));
    }

    @Test
    public void fullScreenShowsNothingWithinTheCoolDown() {
        int shows = TTFullScreenVideoAd.shows;
        // Right after start-up, this command falls inside the cool-down, so nothing is shown.
        activity.onJniCall("ShowFullScreen");
        idle();
        assertEquals(shows, TTFullScreenVideoAd.shows);
        // Once the cool-down has passed, the same command shows the loaded ad.
        ReflectionHelpers.setField(ProxyAd.getInstance().getFullVideoProxyAd(), "lastShowFullVideoTime", 0L);
        activity.onJniCall("ShowFullScreen");
        idle();
        assertEquals(shows + 1, TTFullScreenVideoAd.shows);
    }
}
