/*
 * Robolectric tests of the search screen that the home's search box opens, run against the
 * server's searches, goods and shops rows. openSearch returns only after a hot keyword shows, so
 * every test starts from a loaded screen. type fills the input and taps the search button, and
 * history reads the history list in display order. The tests check which results activity a search
 * starts and with which extras, that the history is kept per logged-in user, and that blank
 * searches or clearing without a login are refused with a toast.
 */
package com.calvilia.pro.home.activity;

import static com.calvilia.pro.home.activity.HomeScreens.screen;
import static com.calvilia.pro.home.activity.HomeScreens.tapRow;
import static com.calvilia.pro.home.activity.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Search from the home's search box: goods or shops by keyword, the hot keywords and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set before every test; its state() gives the searches rows that the history and clearing
     * change.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** The search screen, from the home's search box, once its keywords have come. */
    private static SearchActivity openSearch(MainActivity main) {
        HRFC_HomeActivity home = HomeScreens.home(main);
        ShopTestSupport.tap(screen(home), R.id.search_input_et);
        SearchActivity search = ShopTestSupport.next(home);
        // "耳机" is one of the hot keywords, so once it shows, the keywords request has been
        // answered.
        waitFor(search, "耳机");
        return search;
    }

    private static void type(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_input_et)).setText(keyword);
        // The search starts from the button, not from the text change, so setText alone starts
        // nothing.
        ShopTestSupport.tap(screen(search), R.id.tv_search);
    }

    private static List<String> history(SearchActivity search) {
        // shownTexts keeps the order of the rows on screen, so equality checks also check the
        // order.
        return ShopTestSupport.shownTexts(search.findViewById(R.id.lv_search_history));
    }

    @Test
    public void goodsSearchShowsTheMatchingGoodsOpensOneAndKeepsTheKeywordInTheHistoryUntilCleared() throws Exception {
        // A logged-in user is needed for history; user 1 starts with one stored keyword.
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        SearchActivity search = openSearch(main);
        waitFor(search, "保温杯");
        assertEquals(Arrays.asList("保温杯"), history(search));

        type(search, "耳机");
        SearchListActivity results = ShopTestSupport.next(search);
        waitFor(results, "无线蓝牙耳机", "￥199.00");
        // The speaker shares part of its name with the headphones but does not contain the
        // keyword, so it must stay out of the results.
        assertFalse(ShopTestSupport.shownTexts(screen(results)).contains("便携蓝牙音箱"));
        tapRow(results.findViewById(R.id.goods_gv), "无线蓝牙耳机");
        HomeScreens.openedGoods(results, "3");

        SearchActivity again = openSearch(main);
        // The history loads after the screen opens, so the test polls until both keywords are
        // there; the newer keyword comes first.
        ShopTestSupport.idleUntil(() -> history(again).size() == 2);
        assertEquals(Arrays.asList("耳机", "保温杯"), history(again));
        ShopTestSupport.tap(screen(again), R.id.tv_search_clear);
        ShopTestSupport.idleUntil(() -> history(again).isEmpty());
        // Clearing sets is_del to "1" on every searches row of user 1 rather than removing the
        // rows.
        for (JSONObject row : server.state().find("searches", "uid", "1")) {
            assertEquals("1", row.getString("is_del"));
        }
        // Exactly one "耳机" row exists for user 1: the search stored the keyword once, and clearing
        // kept the row.
        assertEquals(1, server.state().find("searches", "s_key", "耳机").stream()
                .filter(row -> "1".equals(row.optString("uid"))).count());
    }

    @Test
    public void shopSearchShowsTheMatchingShopsAndOpensOne() {
        SearchActivity search = openSearch(ShopTestSupport.openMain());
        ShopTestSupport.tap(screen(search), R.id.tv_search_type);
        // The search-type switch is a popup window, taken from the application's shadow, whose
        // shop entry is tapped.
        ShopTestSupport.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "店铺");
        type(search, "数码");
        SearchListSellerActivity shops = ShopTestSupport.next(search);
        // A shop row shows its name, its region and its follower count.
        waitFor(shops, "数码科技旗舰店", "广东省 深圳市", "56人关注");
        assertFalse(ShopTestSupport.shownTexts(screen(shops)).contains("优选生活馆"));
        tapRow(shops.findViewById(R.id.goods_lv), "数码科技旗舰店");
        // Taken from the results screen's own queue, since the shop row's tap starts the detail
        // screen from there.
        Intent shop = shadowOf(shops).getNextStartedActivity();
        assertEquals(HRFC_ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("g_shopid"));
    }

    @Test
    public void aHotKeywordSearchesForIt() {
        SearchActivity search = openSearch(ShopTestSupport.openMain());
        waitFor(search, "耳机", "坚果", "保温杯");
        // Nobody is logged in: no history.
        assertEquals(Arrays.asList(), history(search));
        tapRow(search.findViewById(R.id.gv_search_hot), "坚果");
        SearchListActivity results = ShopTestSupport.next(search);
        // A hot keyword is passed to the results screen in the keys extra.
        assertEquals("坚果", results.getIntent().getStringExtra("keys"));
        waitFor(results, "每日坚果礼盒");
    }

    @Test
    public void anEmptyKeywordIsRefusedAndClearingNeedsALogin() {
        SearchActivity search = openSearch(ShopTestSupport.openMain());
        // The loop body is empty; the loop only empties the queue, so the assertNull below sees
        // only what the blank search started.
        while (shadowOf(search).getNextStartedActivity() != null) {
            // What the app started before (the splash's permission request, this screen).
        }
        // A keyword of spaces only is treated as empty: a toast shows and no screen starts.
        type(search, "  ");
        assertEquals("请输入要搜索的关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ShopTestSupport.tap(screen(search), R.id.tv_search_clear);
        // The test polls rather than checking at once, because the toast can come only after
        // queued work has run.
        ShopTestSupport.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
