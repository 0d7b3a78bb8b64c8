/*
 * Runs the SDK's login paths end to end against StubServer inside an H5GameWebActivity. Logins
 * start from the page bridge, from the MetaApi entry points, from a host app's answer and from a
 * sandbox broadcast; maintenance, upgrade, notice and play-time stats are tested too. The server
 * is steered by stub.server.* system properties and writes SMS codes and stats logs back into
 * properties, which the tests read. Answers to the page are checked as the activity's last loaded
 * javascript: URL, built for comparison by js, and popups are found through WindowManagerGlobal.
 * Most answers arrive on other threads, so waitFor polls for them. reset and tearDown clear the
 * shared state around each test.
 */
package meta.login;

import static com.meta.h5game.H5GameWebActivityTest.page;
import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.api.MetaEntryActivity;
import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.h5game.H5GameWebActivity;
import com.zzlt.pet.Dinosaurrr.mmy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.api.service.GiftApi;
import app.api.service.LoadingView;
import app.api.service.LoginApi;
import app.api.service.LoginImpl;
import app.api.service.MetaCommonApiImpl;
import app.api.service.SessionConfig;
import app.api.service.UpgradeChecker;
import app.core.MetaAppState;
import app.core.PathChecker;
import app.http.Callback;
import app.sdk.ActionCallback;
import app.sdk.ActivityTracker;
import app.util.ClickThrottle;
import stub.server.StubServer;

/** The game SDK's login, maintenance, upgrade and stats paths. */
@RunWith(RobolectricTestRunner.class)
public class MetaLoginTest {
    /**
     * This is the app key used for every login, and the stats log must carry it back.
     */
    static final String KEY = "game-key";
    /**
     * Every successful login here must report this icon, whether the user comes from the server, a
     * host answer or the sandbox broadcast.
     */
    static final String ICON = "https://www.login-service.example/avatar.png";

    ActivityController<H5GameWebActivity> controller;
    H5GameWebActivity activity;
    /**
     * Counts onFailure calls from failureCounter; JUnit makes a new instance for each test, so it
     * starts at zero every time.
     */
    int failures;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        reset();
        // setup runs create, start and resume, so the page bridge is ready and the activity is
        // resumed before a test begins.
        controller = Robolectric.buildActivity(H5GameWebActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The SDK adds its popups as root views of their own. Removing all but the activity's
        // decor view keeps a later test's popupText and waits from finding a window left by this
        // one.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            if (v != activity.getWindow().getDecorView()) {
                activity.getWindowManager().removeViewImmediate(v);
            }
        }
        // The state is also cleared after the test, so nothing this test set outlives it.
        reset();
    }

    /** The SDK's singletons and the server's switches outlive a test: each test starts as a fresh process. */
    static void reset() {
        MetaLogin.sdkInitialized = false;
        LoginImpl.getInstance().rootView = null;
        LoadingView.getInstance().rootView = null;
        UpgradeChecker.getInstance().dialogView = null;
        UpgradeChecker.getInstance().needUpdate = false;
        MetaAppState.metaInstalled = false;
        PathChecker.insideSandbox = false;
        ActivityTracker.getInstance().resumeTime = 0;
        ActivityTracker.getInstance().activityRef = null;
        ClickThrottle.lastType = 0;
        // Tests below set each of these properties to change the server's answers, so all of them
        // are cleared.
        for (String p : new String[]{"maintenance", "blacklist", "latestVersionCode", "appKeys"}) {
            System.clearProperty("stub.server." + p);
        }
    }

    @Test
    public void pageLoginWithoutSessionShowsDialogAndPhoneLoginSucceeds() throws Exception {
        pageLoginToDialog();
        // The first answer, sent before the dialog is used, is a failure carrying the no-token
        // message.
        assertEquals(js("onLoginFail", EventResult.ERROR_LOGIN_FAIL_NO_TOKEN.getMessage()), page(activity).getLastLoadedUrl());
        LoginImpl login = LoginImpl.getInstance();
        login.phoneEt.setText("13800000001");
        // Any code left from an earlier request is cleared, so the wait below sees only the code
        // this click asks for.
        System.clearProperty("stub.server.sms.13800000001");
        login.getCodeTv.performClick();
        waitFor(() -> System.getProperty("stub.server.sms.13800000001") != null);
        login.codeEt.setText(System.getProperty("stub.server.sms.13800000001"));
        login.enterBtn.performClick();
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
        SessionConfig s = SessionConfig.getInstance();
        // uid and sid are read from the session the SDK just saved, so they match whatever the
        // server issued.
        assertEquals(js("onLoginSuccess", s.getUid(), s.getSid(), "user0001", ICON), page(activity).getLastLoadedUrl());
        // A successful login detaches the dialog; a failed one, in a test below, leaves it
        // attached.
        assertFalse(login.rootView.isAttachedToWindow());
    }

    @Test
    public void emptyPhoneFieldToasts() throws Exception {
        pageLoginToDialog();
        // With no host app installed, pressing enter on an empty phone field only shows a toast.
        LoginImpl.getInstance().enterBtn.performClick();
        assertEquals(activity.getString(R.string.mpg_please_input_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedAppKeyAndWrongSmsCodeFailLogin() throws Exception {
        // The server now accepts only another key, so this game's key is refused and the SDK stays
        // uninitialized.
        System.setProperty("stub.server.appKeys", "another-game");
        activity.jsBridge.login(KEY);
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginFail"));
        assertEquals(js("onLoginFail", EventResult.ERROR_APPKEY_INVALID.getMessage()), page(activity).getLastLoadedUrl());
        assertFalse(MetaLogin.sdkInitialized);

        System.clearProperty("stub.server.appKeys");
        pageLoginToDialog();
        LoginImpl login = LoginImpl.getInstance();
        login.phoneEt.setText("13800000009");
        // A code the server never sent fails the login with the phone-login message.
        login.codeEt.setText("000000");
        login.enterBtn.performClick();
        waitFor(() -> page(activity).getLastLoadedUrl().equals(js("onLoginFail", EventResult.ERROR_LOGIN_FAIL_PHONE.getMessage())));
        assertTrue(login.rootView.isAttachedToWindow());
    }

    @Test
    public void savedSessionLogsInAutomatically() throws Exception {
        // A session saved before login lets the SDK log in without creating its dialog, so
        // rootView stays at the null that reset gave it.
        Map<?, ?> user = saveServerSession("13800000002");
        activity.jsBridge.login(KEY);
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
        assertEquals(js("onLoginSuccess", user.get("uuid"), user.get("sessionId"), "user0002", ICON), page(activity).getLastLoadedUrl());
        assertNull(LoginImpl.getInstance().rootView);
    }

    @Test
    public void authBlacklistAndMaintenanceAnswers() throws Exception {
        saveServerSession("13800000003");
        MetaCommonApiImpl.getInstance().setCallback(failureCounter());
        // The saved user's phone is blacklisted, so the automatic login fails with the blacklist
        // message.
        System.setProperty("stub.server.blacklist", "13800000003");
        activity.jsBridge.login(KEY);
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginFail"));
        assertEquals(js("onLoginFail", EventResult.ERROR_LOGIN_FAIL_BLACKLIST.getMessage()), page(activity).getLastLoadedUrl());

        System.clearProperty("stub.server.blacklist");
        System.setProperty("stub.server.maintenance", "back at noon");
        activity.jsBridge.login(KEY);
        // The maintenance failure is counted by the callback set above, and the popup shows the
        // server's message text.
        waitFor(() -> failures == 1);
        assertEquals(js("onLoginFail", EventResult.ERROR_LOGIN_FAIL_MAINTAIN.getMessage()), page(activity).getLastLoadedUrl());
        assertEquals("back at noon", popupText(R.id.maintainContentTv));
    }

    @Test
    public void entryActivityAcceptsHostAnswerAndRejectsBadChecksum() throws Exception {
        PackageInfo host = new PackageInfo();
        host.packageName = "com.meta.xyx";
        // With the host package installed, pressing enter sends the login request to the host app
        // instead of checking the phone field.
        shadowOf(activity.getPackageManager()).installPackage(host);
        pageLoginToDialog();
        LoginImpl.getInstance().enterBtn.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meta.xyx", request.getComponent().getPackageName());

        Intent answer = hostAnswer(request, "host-uid-1");
        // A checksum that does not match makes the entry activity finish at once.
        answer.putExtra("_metaMsg_checksum", "0".getBytes());
        assertTrue(Robolectric.buildActivity(MetaEntryActivity.class, answer).create().get().isFinishing());
        // This second answer still carries the bad checksum and also lacks the message content; it
        // is refused in the same way, and no session is saved.
        answer.removeExtra("_metaMsg_content");
        assertTrue(Robolectric.buildActivity(MetaEntryActivity.class, answer).create().get().isFinishing());
        assertFalse(SessionConfig.getInstance().isLoggedIn());

        // A fresh copy of the request keeps its own content and checksum, so this answer is
        // accepted and the page gets the host user.
        Robolectric.buildActivity(MetaEntryActivity.class, hostAnswer(request, "host-uid-2")).create();
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
        assertEquals(js("onLoginSuccess", "host-uid-2", "sid-host-uid-2", "host", ICON), page(activity).getLastLoadedUrl());
    }

    @Test
    public void loginReceiverCompletesSandboxLogin() throws Exception {
        activity.jsBridge.login(KEY);
        // This is set after the login call. The test then waits until the app has a receiver for
        // the package name plus _META_LOGIN_RESP, so the broadcast is not sent before anything
        // listens.
        PathChecker.insideSandbox = true;
        String resp = activity.getPackageName() + "_META_LOGIN_RESP";
        waitFor(() -> shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(resp)));
        activity.sendBroadcast(new Intent(resp).putExtra("extra_cpuid", "box-uid").putExtra("extra_cpsid", "box-sid")
                .putExtra("extra_username", "boxer").putExtra("extra_usericon", ICON));
        waitFor(() -> page(activity).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
        assertEquals(js("onLoginSuccess", "box-uid", "box-sid", "boxer", ICON), page(activity).getLastLoadedUrl());
    }

    @Test
    public void noticeShowsServerCounts() throws Exception {
        saveServerSession("13800000004");
        activity.jsBridge.login(KEY);
        waitFor(() -> popupText(R.id.packTv) != null);
        // The count must be a positive whole number with no leading zero, as in 2 packs to claim.
        assertTrue(popupText(R.id.packTv).matches("[1-9]\\d* packs to claim"));
        assertEquals(popupText(R.id.packTv), SessionConfig.getInstance().getPackCount() + " packs to claim");

        // With every pack claimed, a later login's notice has no pack row.
        int[] claimed = new int[1];
        // Both packs are claimed. The wait also needs the current pack row gone, and popupText
        // treats a hidden view as absent.
        for (String pack : new String[]{"pack1", "pack2"}) {
            GiftApi.bindGiftBag(pack, new Callback<GiftBean>() {
                public void onSuccess(GiftBean bean) {
                    claimed[0]++;
                }

                public void onFailure(String msg) {
                }
            });
        }
        waitFor(() -> claimed[0] == 2 && popupText(R.id.packTv) == null);
        activity.jsBridge.login(KEY);
        waitFor(() -> popupText(R.id.activityTv) != null);
        assertNull(popupText(R.id.packTv));
    }

    @Test
    public void maintenanceServiceTimerShowsDialogAndTellsGame() throws Exception {
        saveServerSession("13800000005");
        activity.jsBridge.login(KEY);
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        Intent timer = shadowOf(activity).getNextStartedService();
        // This is the timer's delay in seconds; a missing extra gives -1, which fails the range
        // check below.
        long seconds = timer.getLongExtra("time", -1);
        assertTrue(seconds > 0 && seconds <= 3600);
        MetaCommonApiImpl.getInstance().setCallback(failureCounter());
        System.setProperty("stub.server.maintenance", "an hour off");
        // The captured intent starts the service by hand. The looper is then advanced by the
        // timer's own delay, so the scheduled check runs, now under maintenance.
        Robolectric.buildService(MaintainService.class, timer).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor(() -> failures == 1);
        assertEquals("Server maintenance", popupText(R.id.maintainTitleTv));
    }

    @Test
    public void attachShowsUpgradeDialogOnlyWhenUpdateNeeded() throws Exception {
        MetaApi.initMetaSdk(activity.getApplication(), KEY, null);
        UpgradeChecker upgrade = UpgradeChecker.getInstance();
        boolean[] checked = new boolean[1];
        // This callback sets checked whatever need is, so the wait only lasts until the first
        // check finishes; with no newer version, attach then shows no dialog.
        upgrade.checkUpdate(activity, (need, url) -> checked[0] = true);
        waitFor(() -> checked[0]);
        MetaCommonApiImpl.getInstance().attach(activity);
        assertNull(upgrade.dialogView);

        // The server now reports a newer version, and this time checked becomes true only when
        // need is true.
        System.setProperty("stub.server.latestVersionCode", "5");
        checked[0] = false;
        upgrade.checkUpdate(activity, (need, url) -> checked[0] = need);
        waitFor(() -> checked[0]);
        MetaCommonApiImpl.getInstance().attach(activity);
        waitFor(() -> upgrade.dialogView.isAttachedToWindow());
        upgrade.dialogView.findViewById(R.id.downloadBtn).performClick();
        // The download button opens the server's download address, with this package as pkg.
        assertEquals("https://www.game-api.example/download?pkg=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void playTimeStatsReachServer() throws Exception {
        pageLoginToDialog();
        String kind = "event_intermodal_sdk_user_play_time";
        // The property is cleared first, so the wait sees only the log that this test's pause
        // produces.
        System.clearProperty("stub.server.stats." + kind);
        controller.pause().resume();
        Thread.sleep(1000); // play time is counted in wall-clock seconds
        controller.pause();
        waitFor(() -> System.getProperty("stub.server.stats." + kind) != null);
        Map<?, ?> log = new Gson().fromJson(System.getProperty("stub.server.stats." + kind), Map.class);
        assertEquals(kind, log.get("kind"));
        assertEquals(KEY, log.get("app_key"));
        assertEquals(activity.getPackageName(), log.get("game_package"));
        assertTrue(((Number) log.get("activity_play_time")).intValue() >= 1);
        // Only the presence of these device fields is checked, not their values.
        for (String field : new String[]{"onlyId", "device_brand", "device_model", "network_state", "local_lat"}) {
            assertTrue(field, log.containsKey(field));
        }
    }

    @Test
    public void pauseResumeAndFocusOverPhoneLoginSetAndClearItsFocusFlag() throws Exception {
        PackageInfo host = new PackageInfo();
        host.packageName = "com.meta.xyx";
        shadowOf(activity.getPackageManager()).installPackage(host);
        pageLoginToDialog();
        LoginImpl login = LoginImpl.getInstance();
        // switchTv is clicked while the host is installed. After the pause, the popup window is
        // made not focusable, and focusing its phone field after resume clears that flag.
        login.switchTv.performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, windowFlags(login.rootView));
        controller.resume();
        login.phoneEt.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, windowFlags(login.rootView));
    }

    /** A popup window's flags, less the one the window manager adds itself. */
    static int windowFlags(View popup) {
        // For example, flags of NOT_FOCUSABLE plus HARDWARE_ACCELERATED give NOT_FOCUSABLE, and
        // HARDWARE_ACCELERATED alone gives 0.
        return ((WindowManager.LayoutParams) popup.getLayoutParams()).flags & ~WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    @Test
    public void silentLoginShowsNoticeWhenTheGameScreenResumes() throws Exception {
        saveServerSession("13800000006");
        EventResult[] init = new EventResult[1];
        // The test waits for init to report SUCCESS before starting the silent login.
        MetaApi.initMetaSdk(activity.getApplication(), KEY, r -> init[0] = r);
        waitFor(() -> init[0] == EventResult.SUCCESS);
        boolean[] in = new boolean[1];
        MetaCommonApiImpl.getInstance().loginSilently(activity, new LoginCallback() {
            public void loginSuccess(String openId, String nickname, String portrait, String userToken) {
                in[0] = true;
            }

            public void loginFail(EventResult result) {
            }
        }, true);
        waitFor(() -> in[0]);
        // The silent login itself shows no notice; the notice appears only after the game screen
        // pauses and resumes.
        assertNull(popupText(R.id.packTv));
        controller.pause().resume();
        waitFor(() -> popupText(R.id.packTv) != null);
    }

    @Test
    public void maintenanceServiceRestartedWithoutIntentKeepsRunning() {
        MaintainService service = Robolectric.buildService(MaintainService.class).create().get();
        // A restart with a null intent returns START_STICKY, so the system may restart the service
        // again.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }

    /** The page's login with no saved session: the SDK reports it and shows its login dialog. */
    void pageLoginToDialog() throws Exception {
        activity.jsBridge.login(KEY);
        // The login call answers the page first; the wait is for the dialog's root view to be
        // attached to a window.
        waitFor(() -> LoginImpl.getInstance().rootView != null && LoginImpl.getInstance().rootView.isAttachedToWindow());
    }

    /** Signs the phone up on the server and keeps its session as the SDK does after a login. */
    Map<?, ?> saveServerSession(String phone) throws Exception {
        // The session is set up with the test's key before any server call.
        SessionConfig.getInstance().init(activity.getApplication(), KEY);
        System.clearProperty("stub.server.sms." + phone);
        LoginApi.requestPhoneSmsCode(phone, null);
        waitFor(() -> System.getProperty("stub.server.sms." + phone) != null);
        Map<?, ?>[] user = new Map<?, ?>[1];
        // The server's login answer is a map whose uuid, sessionId, userName and userIcon are
        // saved below.
        LoginApi.loginByPhone(phone, System.getProperty("stub.server.sms." + phone), new Callback<Map>() {
            @Override
            public void onSuccess(Map data) {
                user[0] = data;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        waitFor(() -> user[0] != null);
        SessionConfig.getInstance().saveUserInfo((String) user[0].get("uuid"), (String) user[0].get("sessionId"),
                (String) user[0].get("userName"), (String) user[0].get("userIcon"));
        return user[0];
    }

    /** The host app's answer: the SDK's own message sent back with the user it signed in. */
    Intent hostAnswer(Intent request, String uid) {
        // The copy keeps the request's extras, checksum included, and only changes the target and
        // adds the user. For example, uid host-uid-2 gives sid sid-host-uid-2 and the user name
        // host.
        return new Intent(request).setClass(activity, MetaEntryActivity.class).putExtra("metaUser",
                "{\"uid\":\"" + uid + "\",\"sid\":\"sid-" + uid + "\",\"userName\":\"host\",\"userIcon\":\"" + ICON + "\"}");
    }

    ActionCallback failureCounter() {
        // Only failures are counted; a success is ignored.
        return new ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failures++;
            }
        };
    }

    static String js(String function, Object... args) {
        // Each argument is wrapped in single quotes and separated by commas, and it is added
        // through String.valueOf, so null becomes 'null'. For example, js("f", "a", 2) gives
        // javascript:f('a','2').
        StringBuilder sb = new StringBuilder("javascript:" + function + "(");
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? "," : "").append('\'').append(args[i]).append('\'');
        }
        return sb.append(')').toString();
    }

    /** The text of a view shown in a popup window over the activity, or null. */
    static String popupText(int id) {
        // Searches every root view, the activity's and each popup's, and returns the first shown
        // view with the id. A view that exists but is hidden counts as absent. The view is cast to
        // TextView, so the id must name one.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }
}
