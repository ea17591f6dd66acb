/*
 * Drives the launch flow end to end on Robolectric's paused main looper. It starts the ad-config
 * server and builds the splash screen, then waits in real time for that screen's ad request. It
 * advances the looper past the splash delay and builds the main screen from the intent the splash
 * started. The visible texts are printed by a recursive walk of the view tree, and with native
 * graphics the decor view is also drawn into a PNG.
 */
package com.tl.floatingclock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.SplashActivity;
import com.tl.floatingclock.stub.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start run (README: mvn -B test -Pstart): the app as its host runs it. SplashActivity starts with the
 * ad-config server stand-in up, the 1 s splash passes, MainActivity opens; its texts are printed and, where
 * Robolectric has native graphics (Linux x86_64), a screenshot goes to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server has to be up before setup() runs the splash's onCreate, which may send its
        // request at once.
        AdConfigServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls every 50 ms, at most 40 times (about 2 s of wall time), for the first request on
        // the ad path; if none arrives the loop just ends and the test goes on.
        for (int i = 0; i < 40 && AdConfigServer.requests("/game_store/service/ads/775") == 0; i++) {
            Thread.sleep(50);
        }
        // A further real pause lets the reply post its result to the main looper before the looper
        // clock is moved.
        Thread.sleep(300);
        // Advancing the looper 1 s runs the splash's delayed task, which must start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opened no screen", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        printTexts(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The decor view's size comes from the class's 360x640 dp xhdpi qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/main.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed; buttons and edit fields also pass the instanceof check as
        // TextView subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
