/*
 * Tests the SDK's pay flow in a Robolectric game activity against the stub server, reusing
 * GiftPanelTest's startGame, login and popup. The callback field records every payResult in order
 * and keeps the payType and PayParams from the latest onPay, so fill can play the game's part by
 * filling in an order. Without the sandbox flag, the pay sheet, the payment-app checks, the web
 * pay page and the vouchers are exercised. With PathChecker.insideSandbox set, payment goes
 * through broadcasts whose actions start with the package name, and lastBroadcast reads them back.
 * closeGame resets the flag and destroys the shared activity after each test.
 */
package app.api.service;

import static app.api.service.GiftPanelTest.login;
import static app.api.service.GiftPanelTest.popup;
import static app.api.service.GiftPanelTest.startGame;
import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.ActivityObserver;
import app.core.PathChecker;
import app.http.Callback;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.common.api.bean.GiftBean;
import com.zzlt.pet.Dinosaurrr.mmy.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Holds every payResult in arrival order. Tests compare the whole list, so an extra or
     * repeated result makes them fail.
     */
    final List<EventResult> results = new ArrayList<>();
    /**
     * Set by onPay. fill depends on it, so fill may only run after the game has been asked to pay.
     */
    PayParams params;
    int payType;
    final PayCallback callback = new PayCallback() {
        public void payResult(EventResult result) {
            results.add(result);
        }

        public void onPay(String title, String subject, int bizId, int amount, int payType, String voucherId,
                          PayParams params) {
            PayTest.this.payType = payType;
            PayTest.this.params = params;
        }
    };

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void closeGame() {
        // The flag is static and outlives the test, so resetting it keeps later tests on the
        // pay-sheet path.
        PathChecker.insideSandbox = false;
        GiftPanelTest.game.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's pay call (amount in cents); returns the pay sheet once shown. */
    View paySheet(Activity activity, int amount) {
        // The amount is in cents: 4000 shows as ￥40 and 600 as ￥6 in the tests below.
        MetaCommonApiImpl.getInstance().pay(activity, "Gems", "60 gems", amount, 1, callback);
        // The sheet appears asynchronously, so the helper waits until a popup holds payLayout.
        waitFor(() -> popup(activity, R.id.payLayout) != null);
        return popup(activity, R.id.payLayout);
    }

    static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package with the shadow package manager so getPackageInfo finds it, which is
     * the lookup PackageUtil relies on.
     */
    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The game fills in its order when asked to pay. */
    String fill(String type) {
        // nanoTime gives each order a fresh id, so the URL and broadcast checks match this order
        // and not an earlier one.
        String orderId = "order-" + System.nanoTime();
        HashMap<String, String> order = new HashMap<>();
        // Key o carries the order id that later checks look for. type is passed as the same number
        // as the payType chosen on the sheet.
        order.put("o", orderId);
        order.put("amount", "600");
        order.put("type", type);
        params.fill(order);
        return orderId;
    }

    @Test
    public void paySheetPicksBestVoucherAndShowsPayableAmount() {
        Activity activity = login("13900000011");
        int[] bound = new int[1];
        // Binds two vouchers for this user. The counter only goes up on return_code 200, so the
        // wait ends only once both binds succeed.
        for (String voucher : new String[]{"voucher1", "voucher2"}) {
            GiftApi.bindVoucher(voucher, new Callback<GiftBean>() {
                public void onSuccess(GiftBean bean) {
                    bound[0] += bean.getReturn_code() == 200 ? 1 : 0;
                }

                public void onFailure(String msg) {
                }
            });
        }
        waitFor(() -> bound[0] == 2);

        // 10 off 30 leaves less to pay than 5 off; below its threshold of 30 the 5 off is taken.
        View sheet = paySheet(activity, 4000);
        waitFor(() -> text(sheet, R.id.voucherTv).equals("已抵扣￥10"));
        sheet.findViewById(R.id.wxpayLayout).performClick();
        assertEquals("￥40", text(sheet, R.id.amountTv));
        assertEquals("微信支付 ￥30", text(sheet, R.id.payTv));
        // Later texts are still read from the view found for the first call, so this call must
        // update that same sheet. At ￥20 the threshold of 30 is not met, so 5 off applies and
        // leaves ￥15.
        paySheet(activity, 2000);
        waitFor(() -> text(sheet, R.id.voucherTv).equals("已抵扣￥5"));
        assertEquals("微信支付 ￥15", text(sheet, R.id.payTv));
        // Neither sheet was paid or closed, so no result has been reported yet.
        assertTrue(results.isEmpty());
    }

    @Test
    public void invalidPayParametersFail() {
        Activity activity = startGame();
        // An empty title, then a zero amount: each is rejected with ERROR_PAY_FAIL and no sheet
        // appears. The idle lets any posted callback run before the list is compared.
        MetaCommonApiImpl.getInstance().pay(activity, "", "60 gems", 600, 1, callback);
        MetaCommonApiImpl.getInstance().pay(activity, "Gems", "60 gems", 0, 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(EventResult.ERROR_PAY_FAIL, EventResult.ERROR_PAY_FAIL), results);
        assertNull(popup(activity, R.id.payLayout));
    }

    @Test
    public void closingPaySheetCancels() {
        Activity activity = startGame();
        // Closing the sheet must report ERROR_PAY_CANCEL exactly once.
        paySheet(activity, 600).findViewById(R.id.closeIv).performClick();
        waitFor(() -> popup(activity, R.id.payLayout) == null);
        assertEquals(List.of(EventResult.ERROR_PAY_CANCEL), results);
    }

    @Test
    public void webPayOrderIsQueriedToSuccessOnReturn() throws Exception {
        Activity activity = startGame();
        install(activity, "com.tencent.mm");
        View sheet = paySheet(activity, 600);
        // Picking the row and then pressing pay calls onPay with payType 1, and fill answers with
        // type 1.
        sheet.findViewById(R.id.wxpayLayout).performClick();
        sheet.findViewById(R.id.payLayout).performClick();
        assertEquals(1, payType);
        String orderId = fill("1");

        // The pay page opens; it hands over to WeChat, where the user pays, and the game resumes.
        WebPayManager web = WebPayManager.getInstance();
        // The pay page loads asynchronously. Its URL ending with the order id shows it was built
        // from the filled order.
        waitFor(() -> web.webView != null && String.valueOf(shadowOf(web.webView).getLastLoadedUrl()).endsWith(orderId));
        WebView page = web.webView;
        // The page's client must intercept the app-scheme URL, returning true, and start an
        // ACTION_VIEW activity for it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?id=" + orderId));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Requests the stub server's confirm address for this order before the return. The return
        // is then expected to find the order paid.
        try (InputStream paid = new URL("https://pay-api.example/pay/confirm?orderId=" + orderId).openStream()) {
            paid.readAllBytes();
        }
        // Another part of the app watches the same screen until it is back, as the pay return does.
        ActivityObserver.getInstance().addObserver(activity, new ActivityObserver.ActivityListener() {
            public void onStateChanged(Activity at, int state) {
                if (state == 2) {
                    ActivityObserver.getInstance().removeObserver(at, this);
                }
            }
        });
        // Pausing and resuming the activity plays the user coming back from the payment app.
        GiftPanelTest.game.pause().resume();
        waitFor(() -> results.contains(EventResult.SUCCESS));
        waitFor(() -> popup(activity, R.id.payLayout) == null);
        // Exactly one SUCCESS, so the return is reported only once.
        assertEquals(List.of(EventResult.SUCCESS), results);
    }

    @Test
    public void alipayAnswersUnpaidAndPayFails() {
        Activity activity = startGame();
        install(activity, "com.eg.android.AlipayGphone");
        View sheet = paySheet(activity, 600);
        sheet.findViewById(R.id.alipayLayout).performClick();
        // 600 cents shows as ￥6 in the button text once this row is picked.
        assertEquals("支付宝支付 ￥6", text(sheet, R.id.payTv));
        sheet.findViewById(R.id.payLayout).performClick();
        // The second payment row yields payType 2, and fill answers with type 2.
        assertEquals(2, payType);
        fill("2");
        waitFor(() -> !results.isEmpty());
        // After the first result, two more seconds of looper time pass, so a late timeout or a
        // second result would show in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(EventResult.ERROR_PAY_FAIL), results);
    }

    @Test
    public void noFillWithinTwoSecondsTimesOut() {
        Activity activity = startGame();
        install(activity, "com.tencent.mm");
        View sheet = paySheet(activity, 600);
        sheet.findViewById(R.id.wxpayLayout).performClick();
        sheet.findViewById(R.id.payLayout).performClick();
        // No fill follows the pay tap, so the only result expected is ERROR_PAY_TIMEOUT.
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(EventResult.ERROR_PAY_TIMEOUT), results);
    }

    @Test
    public void insideSandboxPayGoesThroughPayReceiverBroadcasts() {
        Activity activity = startGame();
        // With the flag set, pay sends a broadcast instead of showing a sheet, carrying the amount
        // as the string extra_price.
        PathChecker.insideSandbox = true;
        String pkg = activity.getPackageName();
        MetaCommonApiImpl.getInstance().pay(activity, "Gems", "60 gems", 600, 1, callback);
        Intent init = lastBroadcast(activity, pkg + "_META_PAY_INIT");
        assertEquals("600", init.getStringExtra("extra_price"));

        // The host app asks the game for its order, takes it and reports the payment.
        activity.sendBroadcast(new Intent(pkg + "_META_PAY_NOTIFY").putExtra("extra_name", "Gems")
                .putExtra("extra_code", "60 gems").putExtra("extra_count", "1").putExtra("extra_price", "600")
                .putExtra("extra_type", "1").putExtra("extra_voucher", ""));
        // Idling delivers the NOTIFY broadcast sent above, whose extra_type 1 reaches onPay as
        // payType 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, payType);
        String orderId = fill("1");
        // The filled order goes out in a FILL broadcast whose extra_map holds the same o.
        Intent filled = lastBroadcast(activity, pkg + "_META_PAY_FILL");
        assertEquals(orderId, filled.getSerializableExtra("extra_map", HashMap.class).get("o"));
        // configure(true, false, null) is followed by exactly one SUCCESS and nothing else.
        MetaCommonApiImpl.getInstance().configure(true, false, null);
        assertEquals(List.of(EventResult.SUCCESS), results);
    }

    @Test
    public void insideSandboxEachAskGetsItsOwnTimeoutAndALateFillIsDropped() {
        Activity activity = startGame();
        // The receiver is driven directly through pay and onReceive, without setting the sandbox
        // flag.
        PayReceiver receiver = PayReceiver.getInstance();
        receiver.pay(activity, "Gems", "60 gems", 1, 600, callback);
        // Every ask below reuses this intent, with count 1, price 600 and type 1.
        Intent ask = new Intent(activity.getPackageName() + "_META_PAY_NOTIFY").putExtra("extra_count", "1")
                .putExtra("extra_price", "600").putExtra("extra_type", "1");

        // The host asks again a second after its first ask; the game answers 1.5 s after the second.
        receiver.onReceive(activity, ask);
        // Asks come at 0 s and 1 s, the fill at 2.5 s, then 2 s more pass. No result means the
        // fill 1.5 s after the latest ask is in time, and the first ask's deadline produced no
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        receiver.onReceive(activity, ask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        fill("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(results.isEmpty());

        // An ask left unanswered times out, and the game's order that comes after it is dropped.
        receiver.onReceive(activity, ask);
        // A third ask with no fill gets ERROR_PAY_TIMEOUT within 2 s. Together with the 1.5 s case
        // above, the deadline falls between 1.5 s and 2 s after an ask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(EventResult.ERROR_PAY_TIMEOUT), results);
        // Counting broadcasts before and after the fill shows that a fill after the timeout sends
        // no broadcast.
        int fills = shadowOf(activity.getApplication()).getBroadcastIntents().size();
        fill("1");
        assertEquals(fills, shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void paySheetShownOnALaterScreenIsBuiltForIt() {
        Activity first = startGame();
        paySheet(first, 600).findViewById(R.id.closeIv).performClick();
        waitFor(() -> popup(first, R.id.payLayout) == null);
        // The shared controller is replaced so closeGame destroys the second activity.
        GiftPanelTest.game.destroy();
        GiftPanelTest.game = Robolectric.buildActivity(Activity.class).setup();
        Activity second = GiftPanelTest.game.get();
        // The sheet's context is the second activity, so no sheet built for the first is reused.
        assertSame(second, paySheet(second, 600).getContext());
    }

    static Intent lastBroadcast(Activity activity, String action) {
        Intent last = null;
        // Scans every broadcast the application sent and keeps the last one with this action, or
        // null if there is none.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }
}
