package com.calvilia.pro.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;

import java.util.Arrays;

/** What the home tab's tests share: its screen, taps on list rows, pulls, the screens opened. */
final class HomeScreens {

    private HomeScreens() {
    }

    /** The home tab (the current tab of MainActivity) once its page has come from the stand-in. */
    static HRFC_HomeActivity home(MainActivity main) {
        // The home is a tab hosted by the LocalActivityManager, not a started activity, so it is
        // taken from the manager.
        HRFC_HomeActivity home = (HRFC_HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // This goods name appears only once the home page's data has come.
        waitFor(home, "无线蓝牙耳机");
        return home;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Runs the app until the activity shows all the texts. */
    static void waitFor(Activity activity, String... texts) {
        View root = screen(activity);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).containsAll(Arrays.asList(texts)));
    }

    /**
     * Taps the shown text where a user would: the nearest view around it that takes clicks (a
     * button, a tab), or the row of a list or grid that holds it.
     */
    static void tapRow(View root, String text) {
        View view = ShopTestSupport.shownText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown in " + ShopTestSupport.shownTexts(root));
        }
        // If no view up the chain qualifies, the climb reaches the window root, whose parent is
        // not a View, and the cast fails.
        while (!view.isClickable() && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A clickable view takes performClick. Otherwise the view is a list row, and
        // performItemClick runs the list's item listener with that row's position and id.
        if (view.isClickable() || view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Idling lets what the click posted run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list or grid that shows the text. */
    static View rowOf(View root, String text) {
        View view = ShopTestSupport.shownText(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        // The text must sit inside a list or grid row, or the same climb fails at the root.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Pulls the screen's list down from its top, past the point where it refreshes. */
    static void pullDown(Activity activity) {
        PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
        // This is a 400 px drag downward from y 100.
        drag(layout, 100, 500);
    }

    /** Scrolls the screen's list to its end and pulls it up, past the point where it loads more. */
    static void pullUp(Activity activity) {
        PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
        // Scroll views are first moved to their end, since scrollTo stops at the last position, so
        // the pull starts at the bottom.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ScrollView) {
                ScrollView content = (ScrollView) layout.getChildAt(i);
                content.scrollTo(0, content.getChildAt(0).getHeight());
            }
        }
        // This is a 400 px drag upward.
        drag(layout, 500, 100);
    }

    private static void drag(View v, float fromY, float toY) {
        ShopTestSupport.drag(v, fromY, toY);
        // The screens answer a pull 100 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
    }

    /** Asserts that the activity's last start was the goods detail of goods gid. */
    static void openedGoods(Activity from, String gid) {
        // getNextStartedActivity removes the intent it returns, so each start is checked once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(HRFC_GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gid, intent.getStringExtra("gid"));
    }

    /** Adds goods to the stand-in (as the shop lists new ones): "name 1".."name n" in category cid. */
    static void addGoods(String cid, String name, int n) throws Exception {
        // Names run from "name 1" to "name n", and the server gives each a new g_id.
        for (int i = 1; i <= n; i++) {
            StandInServer.start().state().add("goods", "g_id", new JSONObject().put("g_name", name + " " + i)
                    .put("g_price", "10.00").put("g_img", "").put("g_marketprice", "12.00").put("g_reduce_price", "0")
                    .put("g_cid", cid).put("g_shopid", "1").put("g_recom", "0").put("g_salenum", "0"));
        }
    }
}
