/*
 * Builds a PullToRefreshLayout around a PullableScrollView that holds a 2000-pixel-tall text,
 * inside a bare activity, and drags it while counting listener calls. The drags check the pull
 * threshold, that a pull during a refresh is ignored, and that refreshFinish lets the next pull
 * refresh again.
 */
package com.calvilia.pro.customs.pullable;

import static com.calvilia.pro.testing.ShopTestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull down on a Pullable content asks for a refresh once, until refreshFinish. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    /**
     * These are fields so the anonymous listener can increment them.
     */
    private int refreshes;
    private int loads;

    @Test
    public void pullDownCallsOnRefreshOncePastTheThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity, null);
        PullableScrollView content = new PullableScrollView(activity, null);
        TextView text = new TextView(activity);
        text.setHeight(2000);
        content.addView(text);
        layout.addView(content, new ViewGroup.LayoutParams(-1, -1));
        activity.setContentView(layout);
        // Runs the main looper so the layout is measured and laid out before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loads++;
            }
        });

        // A 40-pixel pull stays under the threshold, and the 300-pixel pull on the next drag
        // passes it.
        drag(layout, 100, 140);
        assertEquals(0, refreshes);
        drag(layout, 100, 400);
        assertEquals(1, refreshes);
        // The first refresh is still running, so this pull does not call onRefresh again.
        drag(layout, 100, 400);
        assertEquals(1, refreshes);
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Runs the main looper so the layout settles after refreshFinish before the next drag.
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 100, 400);
        assertEquals(2, refreshes);
        // Every drag went downward, so onLoadMore never ran.
        assertEquals(0, loads);
    }
}
