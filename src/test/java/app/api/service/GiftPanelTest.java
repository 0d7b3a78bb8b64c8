/*
 * Drives the SDK's floating-ball gift panel in a Robolectric game activity against the stub
 * server, and provides helpers that PayTest imports. startGame builds a bare activity, keeps its
 * controller in the static game field and waits for SDK initialisation. login adds a phone login
 * through the login dialog, using the SMS code the stub server leaves in a system property. popup,
 * section, text and shows read popup windows through the shadow window manager. Every wait goes
 * through waitFor, so background replies can land before the assertions.
 */
package app.api.service;

import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.common.api.LoginCallback;
import com.zzlt.pet.Dinosaurrr.mmy.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    /**
     * Static so PayTest can destroy or replace the same controller. closeGame destroys it after
     * every test, so each test has to start a game first.
     */
    static ActivityController<Activity> game;

    @BeforeClass
    public static void server() {
        // Started once per class, before any SDK call needs a server answer.
        StubServer.start();
    }

    @After
    public void closeGame() {
        // Destroying the activity and then running queued main-thread work lets teardown callbacks
        // finish before the next test builds its activity.
        game.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's activity with the SDK initialised. */
    static Activity startGame() {
        // setup() takes the activity through create, start, resume and visible, so it can host
        // popup windows.
        game = Robolectric.buildActivity(Activity.class).setup();
        // A one-slot array lets the lambda record the result, since a captured local must stay
        // effectively final.
        EventResult[] init = new EventResult[1];
        MetaApi.initMetaSdk(game.get().getApplication(), "game-key", r -> init[0] = r);
        // Initialisation answers asynchronously. A failed result does not end this wait, because
        // only SUCCESS does.
        waitFor(() -> init[0] == EventResult.SUCCESS);
        return game.get();
    }

    /** The game, logged in by phone through the SDK's login dialog. */
    static Activity login(String phone) {
        Activity activity = startGame();
        // Filled with the openId from loginSuccess; still null means the login has not succeeded.
        String[] user = new String[1];
        MetaApi.login(activity, new LoginCallback() {
            public void loginSuccess(String openId, String nickname, String portrait, String userToken) {
                user[0] = openId;
            }

            // A failure leaves user[0] null, so the last wait never ends because of it.
            public void loginFail(EventResult result) {
            }
        });
        LoginImpl dialog = LoginImpl.getInstance();
        // Waiting until the dialog's activity is this one and its phone field sits in a popup
        // ensures the fields used below belong to the dialog now shown.
        waitFor(() -> dialog.activity == activity && popup(activity, R.id.phoneEt) != null);
        dialog.phoneEt.setText(phone);
        dialog.getCodeTv.performClick();
        // The stub server publishes the code it sends as the system property stub.server.sms plus
        // the phone. Its appearance shows the code request reached the server.
        waitFor(() -> System.getProperty("stub.server.sms." + phone) != null);
        dialog.codeEt.setText(System.getProperty("stub.server.sms." + phone));
        dialog.enterBtn.performClick();
        waitFor(() -> user[0] != null);
        return activity;
    }

    /** The newest popup window of the activity that holds a view with this id. */
    static View popup(Activity activity, int id) {
        View found = null;
        // Roots come in the window manager's order, and a later match replaces an earlier one. So
        // the last root holding the id is returned, or null when none holds it.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) {
                found = root;
            }
        }
        return found;
    }

    static View floatBall(Activity activity) {
        View ball = null;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            // Only a root that is itself an ImageView counts, and the last such root wins.
            ball = root instanceof ImageView ? root : ball;
        }
        return ball;
    }

    static void tap(View view) {
        // A real down/up pair at (5, 5), 100 ms apart, reaches views that react to touch events
        // and not only to click listeners. The idle then runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list section with this id in the activity's newest popup holding it, or null. */
    static ViewGroup section(Activity activity, int id) {
        View popup = popup(activity, id);
        // Null when no popup holds the id, so callers can poll before the section exists.
        return popup == null ? null : popup.findViewById(id);
    }

    static String text(ViewGroup section, int item, int id) {
        TextView view = section.getChildAt(item).findViewById(id);
        // Returns null when the row has no view with that id instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    /** Whether the shown section's row (child 0 is the header) has this text in view id. */
    static boolean shows(Activity activity, int section, int item, int id, String text) {
        ViewGroup list = section(activity, section);
        // Checks that the section exists and has the row before reading it. For example, item 1
        // needs at least two children, counting the header.
        return list != null && list.getChildCount() > item && text.equals(text(list, item, id));
    }

    /**
     * One test, one game activity: the panel keeps the activity it was first shown with, as the
     * game has one activity.
     */
    @Test
    public void floatBallPanelListsPacksVouchersAndActivities() throws Exception {
        // Besides the ball, the wait needs SessionConfig to report at least one activity, so the
        // panel has server data to show.
        Activity activity = login("13900000001");
        waitFor(() -> floatBall(activity) != null && SessionConfig.getInstance().getActivityCount() > 0);
        tap(floatBall(activity));
        // The panel is recognised by its nullLayout view. Its root is kept so the tabs can be
        // pressed again later.
        waitFor(() -> popup(activity, R.id.nullLayout) != null);
        View panel = popup(activity, R.id.nullLayout);

        panel.findViewById(R.id.packTv).performClick();
        // Row 1 is the first pack because child 0 is the header. So three children mean two packs,
        // and the second one's condition text is -100金币.
        waitFor(() -> shows(activity, R.id.availableLayout, 1, R.id.packNameTv, "Starter pack"));
        // No pack has been claimed yet, so the received section is hidden.
        assertEquals(View.GONE, section(activity, R.id.receivedLayout).getVisibility());
        ViewGroup available = section(activity, R.id.availableLayout);
        assertEquals(3, available.getChildCount());
        assertEquals("-100金币", text(available, 2, R.id.packConditionTv));

        // The free pack is claimed in place: its code shows and copy puts it on the clipboard.
        View row = available.getChildAt(1);
        row.findViewById(R.id.packGetBtn).performClick();
        // Claiming is asynchronous. The same row reveals its codeLayout, so the row view kept
        // above is still valid.
        waitFor(() -> row.findViewById(R.id.codeLayout).getVisibility() == View.VISIBLE);
        String code = text(available, 1, R.id.codeTv);
        // The code is kept to check later that it survives redraws and reappears among the
        // received packs.
        assertTrue(code, code.startsWith("PACK1-"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard's first item must hold exactly the code shown in the row.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The priced pack goes through the exchange dialog; the redrawn list keeps the free one claimed.
        Thread.sleep(300); // a tap within 300 ms of the last is a repeat
        // Row 2 is the priced pack, which opens the exchange dialog instead of claiming at once.
        available.getChildAt(2).findViewById(R.id.packGetBtn).performClick();
        // The exchange dialog replaces the list, so the wait needs its button shown and no popup
        // holding availableLayout.
        waitFor(() -> popup(activity, R.id.exchangeBtn) != null && popup(activity, R.id.availableLayout) == null);
        popup(activity, R.id.exchangeBtn).findViewById(R.id.exchangeBtn).performClick();
        // After the exchange the dialog closes, and the redrawn list shows the deluxe pack as the
        // first received row.
        waitFor(() -> popup(activity, R.id.exchangeBtn) == null
                && shows(activity, R.id.receivedLayout, 1, R.id.packNameTv, "Deluxe pack"));
        // The free pack, still row 1 of the available section, keeps the code claimed earlier.
        assertTrue(shows(activity, R.id.availableLayout, 1, R.id.codeTv, code));

        // Opened again, the list holds the server's received packs with their codes.
        panel.findViewById(R.id.packTv).performClick();
        // Reopening the tab rebuilds the list. The first received row now carries the same code,
        // and three children mean a header plus two received packs.
        waitFor(() -> shows(activity, R.id.receivedLayout, 1, R.id.codeTv, code));
        assertEquals(3, section(activity, R.id.receivedLayout).getChildCount());

        // A priced voucher goes through the same exchange dialog, now showing its voucher card.
        panel.findViewById(R.id.voucherTv).performClick();
        // Available holds a header and two vouchers, with 10 off 30 second. Locked holds a header
        // and one voucher.
        waitFor(() -> shows(activity, R.id.availableLayout, 2, R.id.voucherNameTv, "10 off 30"));
        assertEquals(3, section(activity, R.id.availableLayout).getChildCount());
        assertEquals(2, section(activity, R.id.lockedLayout).getChildCount());
        section(activity, R.id.availableLayout).getChildAt(2).findViewById(R.id.voucherGetBtn).performClick();
        waitFor(() -> popup(activity, R.id.exchangeBtn) != null && popup(activity, R.id.availableLayout) == null);
        View exchange = popup(activity, R.id.exchangeBtn);
        // The exchange dialog shows the voucher's cost text -200金币, the voucher card and the
        // exchange button's label.
        assertEquals("-200金币", ((TextView) exchange.findViewById(R.id.contentTv)).getText().toString());
        assertTrue(exchange.findViewById(R.id.voucherLayout).isShown());
        assertEquals("兑换", ((TextView) exchange.findViewById(R.id.exchangeBtn)).getText().toString());
        exchange.findViewById(R.id.exchangeBtn).performClick();
        // After the exchange the voucher moves from available to received. Received becomes a
        // header plus that voucher, and available drops to a header plus 5 off.
        waitFor(() -> popup(activity, R.id.exchangeBtn) == null
                && shows(activity, R.id.receivedLayout, 1, R.id.voucherNameTv, "10 off 30"));
        assertEquals(2, section(activity, R.id.receivedLayout).getChildCount());
        assertEquals(2, section(activity, R.id.availableLayout).getChildCount());
        assertTrue(shows(activity, R.id.availableLayout, 1, R.id.voucherNameTv, "5 off"));

        // The activities list shows the server's items with their banners loaded.
        panel.findViewById(R.id.activityTv).performClick();
        // The activities list has no header, so row 0 is already the first item and two children
        // mean two items.
        waitFor(() -> shows(activity, R.id.activityLayout, 0, R.id.contentTv, "Summer event"));
        ViewGroup list = section(activity, R.id.activityLayout);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Banners load asynchronously, so each row's ImageView is waited on until it has a
            // drawable.
            ImageView banner = list.getChildAt(i).findViewById(R.id.bannerIv);
            waitFor(() -> banner.getDrawable() != null);
        }

        // A second tap on the ball closes the panel, and the wait checks that its popup is gone.
        tap(floatBall(activity));
        waitFor(() -> popup(activity, R.id.nullLayout) == null);
    }
}
