package com.calvilia.pro;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.calvilia.pro.testing.ShopTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not one of the tests): runs the app from its launcher screen on the
 * stand-in server, through the first-run guide, and prints what the screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("stand-in server: " + ShopTestSupport.startApp().url());
        Activity screen = ShopTestSupport.launch();
        // The guide can come up more than once in a row, so each pass jumps to its last page and
        // taps the button that leaves it.
        while (screen instanceof GuideActivity) {
            System.out.println("== " + screen.getClass().getSimpleName() + ": "
                    + ShopTestSupport.visibleTexts(screen.getWindow().getDecorView()));
            ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
            // Pages count from 0, so count − 1 is the last page, the only one whose button leaves
            // the guide.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            ShopTestSupport.tap(pager, R.id.guide_item_btn);
            screen = ShopTestSupport.next(screen);
        }
        settle(screen);
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + ShopTestSupport.visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("   (further down: " + ShopTestSupport.shownTexts(screen.getWindow().getDecorView()) + ")");
    }

    /** Lets the screen load from the server until what it shows stays the same for half a second. */
    private static void settle(Activity screen) {
        // Starting from null makes the first snapshot count as a change, which opens the
        // half-second window.
        List<String> last = null;
        long stableSince = System.nanoTime();
        // 500_000_000 ns is half a second. Any change to the shown texts restarts the window, so
        // the loop ends only once the texts have held still that long.
        while (System.nanoTime() - stableSince < 500_000_000L) {
            ShopTestSupport.idleUntil(() -> true);
            List<String> now = ShopTestSupport.shownTexts(screen.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.nanoTime();
            }
        }
    }
}
