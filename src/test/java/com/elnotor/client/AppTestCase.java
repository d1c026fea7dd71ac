package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.OfflineUpdateChecker;
import com.elnotor.client.http.LoginRequest;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.UserSession;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs in-process, the app talks to it, and the
 * main looper is run while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        MyApplication.urlDomain = server.baseUrl();
        UserSession.logout();
    }

    /**
     * Each test gets a new request queue: a request another test left open neither answers into
     * this one nor holds back a request for the same address (Volley makes it wait for the first).
     */
    @Before
    @After
    public void newRequestQueue() {
        RequestQueue queue = ReflectionHelpers.getField(HttpManager.getInstance(MyApplication.instance), "requestQueue");
        queue.cancelAll(request -> true);
        queue.stop();
        ReflectionHelpers.setStaticField(HttpManager.class, "instance", null);
        // The app keeps these for its one process; each test has a new application.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OfflineUpdateChecker.class, "instance", null);
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (a throw
     * from the condition: not yet); fails after ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Throwable last;
            try {
                if (condition.call()) {
                    return;
                }
                last = null;
            } catch (Throwable e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out", last);
            }
            sleep(20);
        }
    }

    /**
     * Lets the main looper and the network run for a while: the looper's clock moves on by the
     * time given, and at least as much real time passes, however slow the machine.
     */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start the next screen, which must be of the class; its intent. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the screen the activity started next, which must be of the class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** Logs in as LoginActivity does on success: the login request, then saveUser. */
    protected static void login(String email, String password) {
        LoginRequest request = new LoginRequest(user -> AppPreferences.getInstance().saveUser(user), error -> {
            throw new AssertionError(error.getMessage());
        });
        request.email = email;
        request.password = password;
        HttpManager.getInstance(MyApplication.instance).addRequest(request);
        waitFor(UserSession::isLoggedIn);
    }

    /**
     * The main screen on the tab, once the tab shows (Robolectric's TabHost keeps no tab views:
     * the tab is chosen by its tag, as a tap chooses it).
     */
    protected static MainActivity mainOnTab(String tag) {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main;
    }

    /** The list or grid inside the pull-to-refresh view. */
    @SuppressWarnings("unchecked")
    protected static <T extends AdapterView<?>> T refreshable(View parent, int id) {
        return ((PullToRefreshBase<T>) parent.findViewById(id)).getRefreshableView();
    }

    protected static <T extends AdapterView<?>> T refreshable(Activity screen, int id) {
        return refreshable(screen.getWindow().getDecorView(), id);
    }

    /** Every text the screen shows. */
    public static List<String> visibleTexts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(Dialog dialog) {
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Every text shown on screen below the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The address the Fresco image view loads. */
    protected static String imageUri(View view) {
        Object controller = ((SimpleDraweeView) view).getController();
        ImageRequest request = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller, "mDataSourceSupplier"), "val$imageRequest");
        return request.getSourceUri().toString();
    }
}
