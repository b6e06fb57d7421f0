package com.calvilia.pro.person.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.testing.ShopTestSupport;

import java.time.Duration;
import java.util.Arrays;

/** What the "my" tab's tests share: its screen, waiting for texts, a pull down. */
public final class PersonScreens {

    private PersonScreens() {
    }

    /** Logs user 1 in, opens the "my" tab and waits until it shows the user's name. */
    public static HRFC_PersonActivity openMy() {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        // The cast fails if tab 3 is not the "my" screen.
        HRFC_PersonActivity my = (HRFC_PersonActivity) main.getLocalActivityManager().getCurrentActivity();
        // 小明 is user 1's nickname. Its appearance marks the user's info as loaded.
        waitFor(my, "小明");
        return my;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the screen shows all the texts (scrolled off or not). */
    public static void waitFor(Activity activity, String... texts) {
        View root = root(activity);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).containsAll(Arrays.asList(texts)));
    }

    /** Waits until the screen shows none of the texts. */
    public static void waitGone(Activity activity, String... texts) {
        View root = root(activity);
        ShopTestSupport.idleUntil(() -> {
            // True only when none of the texts is shown, re-read on each poll.
            for (String text : texts) {
                if (ShopTestSupport.shownTexts(root).contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Pulls the screen's refresh_view down past its threshold, as a finger does, and lets go. */
    public static void pullDown(Activity activity) {
        View layout = activity.findViewById(R.id.refresh_view);
        ShopTestSupport.drag(layout, 100, 400);
        // Runs 200 ms of the main looper's posted work, so the release and the refresh it starts
        // are processed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
