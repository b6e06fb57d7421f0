/*
 * Robolectric tests for the "my" tab inside MainActivity. Each test runs against a server that
 * ShopTestSupport.startApp starts fresh. The tests edit the server's in-memory tables (users,
 * goods, purses, orders) directly, so they can change data behind the app's back. Every test
 * enters through PersonScreens.openMy, which logs user 1 in and waits for the nickname. The tests
 * then check what the tab shows, which activity each tap starts, and whether a pull-down or a
 * return to the tab reloads the figures, the badges and the recommended goods. Badge counts are
 * read through badge(), which relies on the badge being its frame's second child.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.RegistCompanyMemberReferralActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.person.activity.commission.Person_CommissionActivity;
import com.calvilia.pro.person.activity.fans.Person_FansActivity;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.person.activity.order.OrderList_THSHActivity;
import com.calvilia.pro.person.activity.referral.Person_ReferralActivity;
import com.calvilia.pro.person.activity.set.Person_SetActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.UserInfoContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The "my" tab: the user's figures, the order badges, the recommended goods and the entries. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * Kept so a test can change server rows between loads of the screen; setUp sets it anew before
     * every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** The badge BadgeView put over the target (the target's sibling in the badge's frame). */
    private static TextView badge(HRFC_PersonActivity my, int target) {
        // The frame is found through the target's parent, and the badge is taken as that frame's
        // second child; the cast to TextView fails if the layout puts anything else there.
        ViewGroup frame = (ViewGroup) my.findViewById(target).getParent();
        return (TextView) frame.getChildAt(1);
    }

    private static void clickTab(HRFC_PersonActivity my, int tab) {
        // The tab activity is hosted by MainActivity's LocalActivityManager, so getParent()
        // returns the MainActivity that owns the bottom bar; index 3 is the same tab openMy
        // clicks, and index 0 is the first tab.
        MainActivity main = (MainActivity) my.getParent();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(tab).performClick();
    }

    @Test
    public void myTabShowsTheUserTheOrderBadgesAndTheRecommendedGoods() {
        // The seed data gives one order in each of the four order states that carry a badge, so
        // each of those badges reads "1", while the tksh badge stays hidden.
        HRFC_PersonActivity my = PersonScreens.openMy();
        PersonScreens.waitFor(my, "V1会员", "普通会员", "手机已认证", "实名未认证", "新人", "1280.50",
                "纯棉短袖T恤", "无线蓝牙耳机", "每日坚果礼盒", "便携蓝牙音箱");
        assertTrue(badge(my, R.id.rl_person_dfk).isShown());
        assertEquals("1", badge(my, R.id.rl_person_dfk).getText().toString());
        assertEquals("1", badge(my, R.id.rl_person_dty).getText().toString());
        assertEquals("1", badge(my, R.id.rl_person_dsh).getText().toString());
        assertEquals("1", badge(my, R.id.rl_person_dpj).getText().toString());
        assertFalse(badge(my, R.id.rl_person_tksh).isShown());

        ShopTestSupport.tapText(PersonScreens.root(my), "无线蓝牙耳机");
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity is seen once.
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals(HRFC_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id is sent as a String extra, not an int; "3" is the seed row whose title was
        // tapped.
        assertEquals("3", detail.getStringExtra("gid"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        // Pairs of a tappable view id and the activity class its tap must start; each tap is
        // checked against the next started intent, so the order of the table matters.
        Object[][] entries = {
                {R.id.rl_person_dhqorder, OrderListActivity.class}, {R.id.ll_person_dzf, OrderListActivity.class},
                {R.id.ll_person_dfh, OrderListActivity.class}, {R.id.ll_person_dsh, OrderListActivity.class},
                {R.id.ll_person_dpj, OrderListActivity.class}, {R.id.ll_person_thsh, OrderList_THSHActivity.class},
                {R.id.ll_person_qb, Person_WalletActivity.class}, {R.id.ll_person_digo_integral, Person_AccountBalanceActivity.class},
                {R.id.ll_person_yj, Person_CommissionActivity.class}, {R.id.ll_person_tjm, Person_ReferralActivity.class},
                {R.id.ll_person_spsc, Person_CollectActivity.class}, {R.id.ll_person_dpsc, Person_CollectActivity.class},
                {R.id.ll_person_wdzj, HistoryListActivity.class}, {R.id.ll_person_fans, Person_FansActivity.class},
                {R.id.ll_person_jb, Person_TJRActivity.class}, {R.id.ll_person_lyfk, Person_FaqAskActivity.class},
                {R.id.ll_person_sjyy, RegistCompanyMemberReferralActivity.class}, {R.id.linear_msg, MsgCenterActivity.class},
                {R.id.linear_set, Person_SetActivity.class}, {R.id.person_img_touxiang, Person_InformationActivity.class}};
        // Counts only the OrderListActivity rows, so the five order entries, taken in table order,
        // must carry show_type 0, 1, 2, 3 and 4; the -1 default fails the check if the extra is
        // missing.
        int showType = 0;
        for (Object[] entry : entries) {
            ShopTestSupport.tap(PersonScreens.root(my), (Integer) entry[0]);
            Intent opened = shadowOf(my).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            // Class objects are unique per loader, so == is enough to pick out the order-list
            // rows.
            if (entry[1] == OrderListActivity.class) {
                assertEquals(showType++, opened.getIntExtra("show_type", -1));
            }
        }
    }

    @Test
    public void pullToRefreshAndComingBackShowTheNewFiguresNotTheOldOnes() throws Exception {
        HRFC_PersonActivity my = PersonScreens.openMy();
        PersonScreens.waitFor(my, "纯棉短袖T恤");
        // The goods row and the purse are changed on the server before the pull-down, so the
        // screen can only show the new balance and drop the goods by reloading both requests.
        server.state().find("goods", "g_id", "1").get(0).put("g_recom", "0");
        server.state().find("purses", "up_uiid", "1").get(0).put("up_nowmoney", "99.00");
        PersonScreens.pullDown(my);
        PersonScreens.waitFor(my, "99.00");
        PersonScreens.waitGone(my, "纯棉短袖T恤");

        // the unpaid order is paid meanwhile (the test's own call, as the billing would)
        server.state().find("orders", "order_id", "1").get(0).put("order_state", "2");
        // Counted before the tab switch, so the wait below ends after exactly one more recommend
        // reply, the one the return to the tab causes.
        int recommended = ShopTestSupport.requests("/personal_center/recommend");
        clickTab(my, 0);
        clickTab(my, 3);
        // Once order 1 is in state 2, the dty badge counts two orders and the dfk badge goes away;
        // this shows the counts are fetched again on every return to the tab.
        ShopTestSupport.idleUntil(() -> "2".equals(badge(my, R.id.rl_person_dty).getText().toString()));
        assertFalse(badge(my, R.id.rl_person_dfk).isShown());
        ShopTestSupport.idleUntilAnswered("/personal_center/recommend", recommended + 1);
        List<String> texts = ShopTestSupport.shownTexts(PersonScreens.root(my));
        // The first and last positions are equal only if the speaker appears once, so the reload
        // replaced the recommended list instead of adding to it.
        assertEquals(texts.indexOf("便携蓝牙音箱"), texts.lastIndexOf("便携蓝牙音箱"));
    }

    @Test
    public void aUserTheServerNoLongerKnowsIsLoggedOutAndTheAvatarOpensLogin() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        // Deletes user 1's row from the server, so the next load of the tab gets an unknown-user
        // reply.
        server.state().rows("users").removeAll(server.state().find("users", "ui_id", "1"));
        clickTab(my, 0);
        clickTab(my, 3);
        // The app marks the logout by an empty user id in UserInfoContext; the toast and the
        // restart of MainActivity are checked after that.
        ShopTestSupport.idleUntil(() -> "".equals(UserInfoContext.getUser_ID(my)));
        assertEquals("用户不存在，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

        ShopTestSupport.tap(PersonScreens.root(my), R.id.person_img_touxiang);
        // Once logged out, the avatar leads to LoginActivity instead of the profile.
        assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }
}
