/*
 * Runs the app's real launch path under Robolectric and prints what it reaches. That means the
 * launcher activity named by the package's launch intent, the activity it starts next, and the
 * page that activity's WebView loaded. It also prints whether the Android bridge was added, the
 * game version stored from the server answer, and a PNG of the screen. Simulated time moves
 * forward only by idling the main looper, and every wait is capped by a loop count. Native
 * graphics mode is what lets the final draw produce real pixels.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app in its host (Robolectric) as the system would, from the manifest's
 * launcher, follows the splash to the game activity and prints what a user sees. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The stub server must be running before the splash starts, since the flow later depends
        // on a server answer.
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the activity class is
        // read from it rather than named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());
        Intent next = null;
        // Advances up to 100 steps of 100 ms of main-looper time, 10 s in all, until the splash
        // starts another activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash did not hand over");
        }
        // Only create() runs here, so the page URL can be read before the remaining lifecycle
        // steps run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
        WebView web = findWebView(controller.get().getWindow().getDecorView());
        // The page is loaded in onCreate; later loads are the page's javascript: calls.
        String page = shadowOf(web).getLastLoadedUrl();
        Activity game = controller.start().postCreate(null).resume().visible().get();
        // The stored version arrives from the server.
        String version = null;
        // Runs up to 100 rounds, each a real 50 ms sleep so background work can progress, then 100
        // ms of looper time so its posted results run. If nothing arrives, version stays null and
        // is printed as null.
        for (int i = 0; i < 100 && version == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            version = game.getSharedPreferences("meta_sv", Context.MODE_PRIVATE).getString("game_version", null);
        }
        System.out.println("activity: " + game.getClass().getName());
        System.out.println("page loaded: " + page);
        System.out.println("bridge Android added: " + (shadowOf(web).getJavascriptInterface("Android") != null));
        System.out.println("game version stored (meta_sv game_version): " + version);
        View root = game.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a root that has no size yet still gets a
        // 1 × 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
