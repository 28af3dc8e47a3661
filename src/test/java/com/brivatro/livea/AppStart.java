/*
 * Runs the app as a phone would and follows it screen by screen, with no assertions. A step ends
 * when no new activity starts within 30 s of real time. Up to ten screens are shown, the launcher
 * being the first. Each screen is given about 2 s to settle, then its visible texts are printed
 * and a PNG of its window is written.
 */
package com.brivatro.livea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivatro.livea.activity.LauncherActivity;
import com.pelbelia.common.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the API server replacement, saves its address as HOST,
 * launches LauncherActivity as a phone's launcher would and follows the app from screen to screen,
 * printing each activity with its visible texts and saving a screenshot under target/screens/.
 * A stored login is taken from -Dlogin=uid:token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // useServer saves the server address as HOST, so the launcher's host lookup finds the
        // local server.
        TestApp.useServer();
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            // Splitting into at most 2 parts keeps a token that contains ':' whole.
            String[] parts = login.split(":", 2);
            SpUtil.getInstance().setMultiStringValue("uid", parts[0], "token", parts[1]);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        show(1, activity);
        for (int step = 2; step <= 10; step++) {
            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                // idleFor moves the main looper's clock 50 ms so that delayed messages fire. The
                // real sleep lets network and other background threads progress in between.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Only the class name of the started intent is used to build the next activity; setup
            // runs it through create, start and resume.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            show(step, activity);
        }
    }

    private static void show(int step, Activity activity) throws Exception {
        // Real time too, so that images loading on Glide's threads reach their views before the screenshot.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + step + ". " + activity.getClass().getName());
        System.out.print(TestApp.texts(root));
        // createBitmap rejects a width or height of 0, which a window that never got laid out
        // would report, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the step and the activity, so a rerun overwrites the screenshots
        // of the last run.
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
