package com.elnotor.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnotor.client.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start of the app, not a test: Robolectric boots MyApplication and the launcher activity,
 * follows the activities it opens, and prints each screen's visible texts and saves a screenshot
 * of it under target/start/. It needs the server stand-in running (see README).
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private final File dir = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        System.out.println("Server: " + MyApplication.urlDomain);
        // First run: splash, then the guide of this version, then the main screen.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        for (int i = 0; i < 4 && activity != null; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // The splash waits two seconds before it opens the main screen.
                shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = open(next);
            if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    show(activity);
                }
                activity.findViewById(R.id.fl_login).performClick();
            }
        }
        // A second start of the same version goes from the splash to the main screen.
        System.out.println("== second start");
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Let the server's replies arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        // Half a second for the screen to settle (page changes scroll, layouts are drawn).
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        for (String text : AppTestCase.visibleTexts(root)) {
            System.out.println("   " + text);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file);
        }
    }
}
