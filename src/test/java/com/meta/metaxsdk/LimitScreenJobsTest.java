/*
 * Tests the bridge calls that show play-time, recharge and quit screens, and the overlay dialogs
 * that UIShowImpl adds to the game's window. PageJobs launches the game before each test and
 * supplies the bridge, awaitJs, and next, which builds the activity last started from the game.
 * The screen tests share one routine. First, a Result call opens a screen whose left button
 * answers the page through a javascript: call. Then plain calls open screens that are checked for
 * content text, button label and left-button visibility, and whose right button sends a broadcast.
 * In both the activity screens and the overlays, position 1 is the left button and position 2 the
 * right one.
 */
package com.meta.metaxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.metaxsdk.bean.RealNameResult;
import com.meta.metaxsdk.ui.UIShowImpl;
import com.meta.metaxsdk.ui.act.MetaDialogActivity;
import com.meta.metaxsdk.ui.act.MetaWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LimitScreenJobsTest extends PageJobs {
    /**
     * Short forms of the two visibilities that the left button takes in the row tables.
     */
    private static final int V = View.VISIBLE;
    private static final int G = View.GONE;

    /**
     * The first reason through the page's Result call, whose left button goes back to the page.
     * Then each row (reason, text, right button, left button visibility) shown by the page's plain
     * call with package "pkg.game"; its right button is broadcast.
     */
    private void screens(int type, int[][] rows, IntConsumer plain, IntConsumer withResult, String pageFn) {
        // Only the first row's reason goes through the Result call; clicking its left button must
        // reach the page as pageFn('type','1','reason'), for example
        // showPlayTimeLimitActivityResult('1','1','1').
        withResult.accept(rows[0][0]);
        MetaDialogActivity first = next(MetaDialogActivity.class);
        first.findViewById(R.id.tvRealNameCancel).performClick();
        awaitJs(pageFn + "('" + type + "','1','" + rows[0][0] + "')");
        // Each row's screen is started by the plain call; a row holds the reason, content string,
        // right-button string and left-button visibility.
        for (int[] row : rows) {
            plain.accept(row[0]);
            MetaDialogActivity screen = next(MetaDialogActivity.class);
            assertEquals(str(row[1]), text(screen, R.id.tvRealNameContent));
            assertEquals(str(row[2]), text(screen, R.id.tvRealNameNext));
            assertEquals(row[3], screen.findViewById(R.id.tvRealNameCancel).getVisibility());
            screen.findViewById(R.id.tvRealNameNext).performClick();
            // The right button closes the screen as well as sending the broadcast.
            assertTrue(screen.isFinishing());
            List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
            // Broadcasts pile up over the whole test, so only the latest one belongs to this
            // click.
            Intent click = sent.get(sent.size() - 1);
            assertEquals(MetaX.ACTION_META_SDK_BUTTON_CLICK, click.getAction());
            // The broadcast carries the screen type, position 2 for the right button, the reason,
            // the game package given to the plain call, and the sending app's own package.
            assertEquals(Arrays.asList(type, 2, row[0], "pkg.game", game.getPackageName()), Arrays.asList(
                    click.getIntExtra(MetaX.EXTRA_INT_TYPE, 0), click.getIntExtra(MetaX.EXTRA_INT_BTN_POS, 0),
                    click.getIntExtra(MetaX.EXTRA_INT_REASON, 0), click.getStringExtra(MetaX.EXTRA_STRING_PKG_NAME),
                    click.getStringExtra(MetaX.EXTRA_STRING_CURRENT_PKG)));
        }
    }

    @Test
    public void playTimeLimitScreen() {
        // Row {3, youth_time_end, btn_quit, G} means reason 3 shows the time-end text with a quit
        // button and no left button; its click broadcasts type 1, position 2, reason 3.
        screens(1, new int[][]{{1, R.string.meta_sdk_title_guest, R.string.meta_sdk_btn_login, V},
                        {2, R.string.meta_sdk_title_not_real_name, R.string.meta_sdk_btn_auth, V},
                        {3, R.string.meta_sdk_title_youth_time_end, R.string.meta_sdk_btn_quit, G},
                        {4, R.string.meta_sdk_title_prohibited_with_youth, R.string.meta_sdk_btn_quit, G}},
                r -> bridge.showPlayTimeLimitActivity("{\"canNotPlayReason\":" + r + "}", "pkg.game"),
                r -> bridge.showPlayTimeLimitActivityResult("{\"canNotPlayReason\":" + r + "}"),
                "showPlayTimeLimitActivityResult");
    }

    @Test
    public void rechargeLimitScreen() {
        // Recharge reasons run from 100 to 104: 100 and 101 keep the left button, while 102 to 104
        // hide it and label the right button with the cancel string.
        screens(2, new int[][]{{100, R.string.meta_sdk_title_prohibited_guest_charge_money, R.string.meta_sdk_btn_login, V},
                        {101, R.string.meta_sdk_title_prohibited_not_identify, R.string.meta_sdk_btn_auth, V},
                        {102, R.string.meta_sdk_title_prohibited_charge_money, R.string.meta_sdk_btn_cancel, G},
                        {103, R.string.meta_sdk_title_prohibited_continue_charge_money, R.string.meta_sdk_btn_cancel, G},
                        {104, R.string.meta_sdk_title_prohibited_once_charge_money, R.string.meta_sdk_btn_cancel, G}},
                r -> bridge.showRechargeLimitActivity("{\"canNotRechargeReason\":" + r + "}", "pkg.game"),
                r -> bridge.showRechargeLimitActivityResult("{\"canNotRechargeReason\":" + r + "}"),
                "showRechargeLimitActivityResult");
    }

    @Test
    public void quitConfirmScreen() {
        // Both quit reasons share one content text and differ only in the right-button label.
        screens(3, new int[][]{{1, R.string.meta_sdk_title_quit_confirm, R.string.meta_sdk_btn_login, V},
                        {2, R.string.meta_sdk_title_quit_confirm, R.string.meta_sdk_btn_auth, V}},
                r -> bridge.showQuitConfirmActivity(r, "pkg.game"),
                r -> bridge.showQuitConfirmActivityResult(r),
                "showQuitConfirmActivityResult");
    }

    @Test
    public void detailLinkShowsNoticePageWithHistory() {
        bridge.showRechargeLimitActivity("{\"canNotRechargeReason\":101}", "pkg.game");
        MetaDialogActivity screen = next(MetaDialogActivity.class);
        TextView detail = screen.findViewById(R.id.tvRealNameDetail);
        Spanned link = (Spanned) detail.getText();
        // The detail text holds a clickable span; clicking the first span starts the notice page.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(detail);

        MetaWebActivity notice = next(MetaWebActivity.class);
        WebView web = notice.getWvWebView();
        ShadowWebView shadow = shadowOf(web);
        String url = "http://webcdn.sdk.example/app/userAgreement/certification.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        String other = "http://webcdn.sdk.example/app/userAgreement/other.html";
        // Returning true means the notice page handles the link itself and loads it into the same
        // view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadow.getLastLoadedUrl());
        // the engine's history of the two pages
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(other);

        // With two history entries, the first back press steps back to the certification page;
        // once no earlier entry is left, the second press finishes the activity.
        notice.onBackPressed();
        assertEquals(url, web.getOriginalUrl());
        assertFalse(notice.isFinishing());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void overlayDialogsOnGameWindow() {
        List<Integer> got = new ArrayList<>();
        Function3<Integer, Integer, Integer, Unit> callback = (type, pos, reason) -> {
            got.addAll(Arrays.asList(type, pos, reason));
            return Unit.INSTANCE;
        };
        // The overlays are views added to the game's own window manager, so the newest one is last
        // in its list.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        UIShowImpl ui = new UIShowImpl();

        ui.showPlayTimeLimitDialog(game, new RealNameResult.PlayGameBean(3), callback);
        // Idling runs any work the show call posted before the overlay view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(str(R.string.meta_sdk_title_youth_time_end),
                ((TextView) overlay.findViewById(R.id.tvRealNameContent)).getText().toString());
        overlay.findViewById(R.id.tvRealNameNext).performClick();
        assertFalse(windows.getViews().contains(overlay));
        // The right button removes the overlay and calls back with type 1, position 2 and reason
        // 3.
        assertEquals(Arrays.asList(1, 2, 3), got);

        got.clear();
        ui.showRechargeLimitDialog(game, new RealNameResult.RechargeBean(100), callback);
        shadowOf(Looper.getMainLooper()).idle();
        overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(str(R.string.meta_sdk_title_prohibited_guest_charge_money),
                ((TextView) overlay.findViewById(R.id.tvRealNameContent)).getText().toString());
        overlay.findViewById(R.id.tvRealNameCancel).performClick();
        assertFalse(windows.getViews().contains(overlay));
        // The left button also removes its overlay and reports position 1, here with recharge type
        // 2 and reason 100.
        assertEquals(Arrays.asList(2, 1, 100), got);
    }
}
