/*
 * A Robolectric test of the message center and the home's unread badge for the logged-in user 1,
 * run against the server's messages rows. clickTab switches MainActivity's bottom bar,
 * homeBadgeShows goes to the home tab and polls the badge, and openList opens one of the three
 * lists. The single test walks from two unread messages, through opening the lists and a detail,
 * to a hidden badge, then adds an unread row and expects a count of 1.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.home.activity.HRFC_HomeActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

/** Messages (MsgCenterActivity, its three lists and the detail): read on opening; the home's count follows. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Set before every test; the test both inspects and adds messages rows through it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /**
     * Bar index 0 is the home tab and 3 is the "my" tab, as they are used here.
     */
    private static void clickTab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(tab).performClick();
    }

    /** Opens the home tab and waits until its unread badge (over the message icon) shows count, "" hidden. */
    private static void homeBadgeShows(MainActivity main, String count) {
        clickTab(main, 0);
        HRFC_HomeActivity home = (HRFC_HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // The badge is the second child of the message icon's parent, as in HomeTest.
        TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.linear_goods_list_pb).getParent()).getChildAt(1);
        // An empty count means the badge must be hidden; otherwise it must be shown and hold
        // exactly that text.
        ShopTestSupport.idleUntil(() -> count.isEmpty() ? !badge.isShown()
                : badge.isShown() && count.equals(badge.getText().toString()));
    }

    private static MsgCenterListActivity openList(MsgCenterActivity center, int row) {
        ShopTestSupport.tap(PersonScreens.root(center), row);
        return ShopTestSupport.next(center);
    }

    @Test
    public void messagesAreListedByKindReadOnOpeningAndTheHomeCountFollows() throws Exception {
        HRFC_PersonActivity my = PersonScreens.openMy();
        // The "my" screen is hosted inside MainActivity, so its parent is the MainActivity that
        // owns the bottom bar.
        MainActivity main = (MainActivity) my.getParent();
        homeBadgeShows(main, "2");

        // homeBadgeShows left the home tab current, so the "my" tab is chosen again before its
        // message entry is tapped.
        clickTab(main, 3);
        ShopTestSupport.tap(PersonScreens.root(my), R.id.linear_msg);
        MsgCenterActivity center = ShopTestSupport.next(my);
        MsgCenterListActivity system = openList(center, R.id.rl_msg_sys);
        PersonScreens.waitFor(system, "系统消息", "欢迎加入", "欢迎来到示例商城，祝您购物愉快！");
        // Right after only the system list has opened, every row of ui_id 1 already has is_read
        // "1", not just the system ones.
        for (JSONObject m : server.state().find("messages", "ui_id", "1")) {
            assertEquals("1", m.getString("is_read"));
        }
        ShopTestSupport.tapText(PersonScreens.root(system), "欢迎加入");
        MsgCenterDetailActivity detail = ShopTestSupport.next(system);
        assertEquals("欢迎加入", ((TextView) detail.findViewById(R.id.tv_sysdetail_title)).getText().toString());
        assertEquals("欢迎来到示例商城，祝您购物愉快！", ((TextView) detail.findViewById(R.id.tv_sysdetail_content)).getText().toString());
        // Only the start of the time text is fixed; the digit after "0" is left open.
        assertTrue(((TextView) detail.findViewById(R.id.tv_sysdetail_time)).getText().toString().startsWith("时间：2024-05-0"));

        PersonScreens.waitFor(openList(center, R.id.rl_msg_wl), "物流消息", "订单已发货", "您购买的商品已发货，请留意查收。");
        MsgCenterListActivity activity = openList(center, R.id.rl_msg_hd);
        PersonScreens.waitFor(activity, "活动消息", "每日惠开场");
        // Each list shows only its own kind, so the system message is absent from the activity
        // list.
        assertFalse(ShopTestSupport.shownTexts(PersonScreens.root(activity)).contains("欢迎加入"));
        // Once everything is read, the badge hides.
        homeBadgeShows(main, "");

        // a new message arrives: the home counts it again
        server.state().add("messages", "id", new JSONObject().put("ui_id", "1").put("type", "2").put("title", "订单已签收")
                .put("content", "您的订单已签收。").put("time", String.valueOf(Instant.now().getEpochSecond())).put("is_read", "0"));
        // Leaving for the "my" tab and coming back to the home makes the home fetch the count
        // again, which now finds the one new unread row.
        clickTab(main, 3);
        homeBadgeShows(main, "1");
    }
}
