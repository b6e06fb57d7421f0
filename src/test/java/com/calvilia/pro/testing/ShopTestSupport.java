package com.calvilia.pro.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.WelcomeActivity;

import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.utils.HttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server, a fresh app per test, and waiting for HttpUtil's work. */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /**
     * Starts the stand-in server (once), back at its seed data, and points the app at it. Robolectric
     * makes a new Application per test, while x.Ext.init keeps the first it saw: it is handed the
     * current one.
     */
    public static StandInServer startApp() {
        // This waits before the reset, so a request left over from the earlier test cannot reach
        // the server after its data is back at seed.
        endEarlierRequests();
        StandInServer server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(x.Ext.class, "app", app);
        // FileProvider keeps the storage folders of the first test it served; each test has its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return server;
    }

    /**
     * Waits for the earlier test's HttpUtil requests to end and drops the answers they posted: Robolectric
     * empties the main looper when a test ends, but a request still running posts its answer afterwards, and
     * its UiTask, with the earlier test's activity, would run in this test.
     */
    private static void endEarlierRequests() {
        // This only waits on the worker threads and never idles the looper, so it has its own,
        // longer limit.
        waitUntil(() -> !requestRunning(), 30, "the earlier test's requests did not end");
        // The clear comes after the wait: a request ending after it would still post its UiTask
        // into this test.
        ReflectionHelpers.<Handler>getStaticField(HttpUtil.class, "MAIN_HANDLER").removeCallbacksAndMessages(null);
    }

    /** Runs the main looper until the condition holds; HttpUtil's requests run on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        waitUntil(() -> {
            // The looper is idled before each check, so answers posted since the last check are
            // handled before the condition reads the app's state.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }, 10, "timed out waiting on the app");
    }

    /** Checks the condition every 10 ms until it holds, failing with the message after the seconds. */
    private static void waitUntil(BooleanSupplier condition, int seconds, String message) {
        // The seconds are widened to long first: 30 * 1_000_000_000 in int would overflow, while
        // 30_000_000_000L does not.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the clock, so one that already holds never fails;
            // fail throws, which ends the loop.
            if (System.nanoTime() > end) {
                fail(message);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** How many requests the stand-in has had on the route (its key in StandInServer.route) in this test. */
    public static int requests(String route) {
        return StandInServer.start().requests(route);
    }

    /**
     * Runs the main looper until the stand-in has had count requests on the route in this test and the
     * app has handled their answers.
     */
    public static void idleUntilAnswered(String route, int count) {
        // The count alone would pass as soon as the server has the request, before the worker has
        // posted its answer; requestRunning covers that gap.
        idleUntil(() -> requests(route) >= count && !requestRunning());
        // The answer may have been posted after the loop's last idle, while the condition was
        // being read; this idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an HttpUtil request is running: its worker is busy until it has posted the answer to the main looper. */
    private static boolean requestRunning() {
        // Only requests a worker has taken are counted: one still queued in the executor is not.
        return ReflectionHelpers.<ThreadPoolExecutor>getStaticField(HttpUtil.class, "EXECUTOR").getActiveCount() > 0;
    }

    /**
     * Starts the app as the launcher does: the splash asks for its permissions, the user grants them,
     * and 1.5 s later it opens the next screen, which is returned.
     */
    public static Activity launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // The request is null when the splash asked for no permission; then only the 1.5 s wait
        // follows.
        if (request != null) {
            // Permissions are granted before the callback, so checks made inside
            // onRequestPermissionsResult see them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // This advances the looper's clock instead of sleeping, so the splash's delayed step runs
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(welcome);
    }

    /** A later run of the app (the guide seen before): from the splash to MainActivity on its home tab. */
    public static MainActivity openMain() {
        // commit rather than apply, so the flag is written before the splash reads it; false skips
        // the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("first", false).commit();
        Activity screen = launch();
        if (!(screen instanceof MainActivity)) {
            throw new AssertionError("the splash opened " + screen);
        }
        return (MainActivity) screen;
    }

    /**
     * Opens the app and logs in as a user does: the "my" tab opens the login screen, which takes the
     * mobile and password and closes. Returns MainActivity.
     */
    public static MainActivity logIn(String mobile, String password) {
        MainActivity main = openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        LoginActivity login = next(main);
        ((TextView) login.findViewById(R.id.et_identity_loginview_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_identity_loginview_pass)).setText(password);
        tap(login.getWindow().getDecorView(), R.id.tv_identity_loginview_Loginimmediately);
        // The login screen finishes only on success; a login that fails fails the test after 10 s.
        idleUntil(login::isFinishing);
        // This is the same MainActivity opened before the login, not a new one.
        return main;
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Robolectric removes the intent it returns, so a second next on the same activity gets
        // the one started after it, or fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            // Only explicit intents work: an implicit one has no component. T is not checked, so a
            // wrong T fails at the caller with ClassCastException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is handed on, so getIntent() in the new activity carries its extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the view's screen (shown and not scrolled off it), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, true);
        return texts;
    }

    /** The texts of the view's shown parts, scrolled off the screen or not. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean onScreen) {
        // isShown is false if the view or any ancestor is not visible, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view clipped entirely off the screen; with onScreen
        // false that test is skipped. A TextView's children are still walked.
        if (view instanceof TextView && (!onScreen || view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, which keeps the texts in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, onScreen);
            }
        }
    }

    /** Taps the shown view with the id, as a user can only tap what is on the screen. */
    public static void tap(View root, int id) {
        View view = shown(root, id);
        if (view == null) {
            throw new AssertionError("nothing shown with id " + root.getResources().getResourceEntryName(id));
        }
        // performClick runs the listener at once; the idle then runs what it posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        // The first shown match in depth-first order wins, whether or not it can be clicked.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a user taps a row or a button by what it says. */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown in " + shownTexts(root));
        }
        // Rows often carry the listener rather than their text, so the nearest ancestor with one
        // is clicked; if none has one, the top view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView that says the text, or null. */
    public static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The match is exact and case-sensitive after trimming both ends of the view's text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger on the view from fromY to toY (x 50) in 10 moves, as a user pulls a list. */
    public static void drag(View v, float fromY, float toY) {
        // Every event shares down time t and the moves come 10 ms apart. From 800 to 200 the moves
        // go 740, 680, ... 200, and the up follows at t + 200.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // (toY - fromY) is a float, so the division by 10 is done in float, not int.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
