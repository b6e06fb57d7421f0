/*
 * Opens each channel screen reachable from the home tab and checks the goods it loads, its paging
 * and which goods detail a tap starts. openFromHome waits for the home page through
 * HomeScreens.home, taps a view by id and returns the activity that tap started. HomeScreens
 * supplies the waits, row taps and pulls, and its openedGoods reads the gid extra of the next
 * started intent. Some tests first add goods or a category to the server state, so that paging or
 * a later change has something to show.
 */
package com.calvilia.pro.home.activity;

import static com.calvilia.pro.home.activity.HomeScreens.screen;
import static com.calvilia.pro.home.activity.HomeScreens.tapRow;
import static com.calvilia.pro.home.activity.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home's channels: each lists its goods from the stand-in, pages, and opens a goods' detail. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Kept from startApp so a test can add a category while a screen is open.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** Opens the channel behind the home's view with the id. */
    private static <T extends Activity> T openFromHome(int id) {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        ShopTestSupport.tap(screen(home), id);
        // The generic return lets each caller take the channel's own activity type without a cast.
        return ShopTestSupport.next(home);
    }

    private static int rows(Activity screen) {
        // Counts the adapter's items, including rows that are not laid out on screen.
        return ((AdapterView<?>) screen.findViewById(R.id.lv_news)).getAdapter().getCount();
    }

    /** The content of the popup the screen opened last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void todaysSaleListsTheGoodsSoldBelowTheirMarketPriceAndOpensOne() {
        TodaySaleActivity sale = openFromHome(R.id.tv_9to9prices);
        waitFor(sale, "今日特卖", "纯棉短袖T恤", "￥59.00", "￥99.00", "已售326", "芒果干");
        // The goods checked as absent below are ones this sale leaves out.
        List<String> shown = ShopTestSupport.shownTexts(screen(sale));
        assertFalse(shown.contains("每日坚果礼盒"));
        assertFalse(shown.contains("休闲运动短裤"));
        // The tap goes to the button inside 芒果干's row rather than the row itself, and it opens
        // goods 9.
        ShopTestSupport.tap(HomeScreens.rowOf(screen(sale), "芒果干"), R.id.allchip_limit_item_btn);
        HomeScreens.openedGoods(sale, "9");
    }

    @Test
    public void zszxHasATabPerCategoryPagesWithPullUpAndOpensAGoods() throws Exception {
        // Adding ten goods to category 9, where 碎花雪纺连衣裙 already is, makes 11, so the 女装 tab shows
        // a first page of 10 and the pull brings the 11th.
        HomeScreens.addGoods("9", "女装新款", 10);
        ZSZXActivity zszx = openFromHome(R.id.home_zszx_layout);
        waitFor(zszx, "服饰鞋包", "男装", "女装", "纯棉短袖T恤", "休闲运动短裤", "比PC端省40.00元", "比PC端省0.00元");
        assertFalse(ShopTestSupport.shownTexts(screen(zszx)).contains("碎花雪纺连衣裙"));

        tapRow(screen(zszx), "女装");
        waitFor(zszx, "碎花雪纺连衣裙", "女装新款 9");
        // Switching tabs replaces the list, so the shorts from the first tab are gone.
        assertFalse(ShopTestSupport.shownTexts(screen(zszx)).contains("休闲运动短裤"));
        assertEquals(10, rows(zszx));
        HomeScreens.pullUp(zszx);
        waitFor(zszx, "女装新款 10");
        assertEquals(11, rows(zszx));

        // The same goods opens from the list and from the zsjx_rv_list_good_shop view, and both
        // start detail 7.
        tapRow(zszx.findViewById(R.id.lv_news), "碎花雪纺连衣裙");
        HomeScreens.openedGoods(zszx, "7");
        tapRow(zszx.findViewById(R.id.zsjx_rv_list_good_shop), "碎花雪纺连衣裙");
        HomeScreens.openedGoods(zszx, "7");
    }

    @Test
    public void qqgListsItsCategorysGoodsPagesWithPullUpAndOpensOne() throws Exception {
        // 15 added goods plus 不锈钢保温杯 make 16 in category 6. The first page holds 15 of them, up to
        // 保温壶 14, and the pull adds 保温壶 15.
        HomeScreens.addGoods("6", "保温壶", 15);
        QQGActivity qqg = openFromHome(R.id.home_qqg_layout);
        waitFor(qqg, "家居生活", "保温杯壶", "不锈钢保温杯", "保温壶 14");
        assertEquals(15, rows(qqg));
        HomeScreens.pullUp(qqg);
        waitFor(qqg, "保温壶 15");
        assertEquals(16, rows(qqg));
        tapRow(qqg.findViewById(R.id.lv_news), "不锈钢保温杯");
        HomeScreens.openedGoods(qqg, "2");
    }

    @Test
    public void hrjxListsTheGoodsOfItsCategoryAndOpensOne() {
        HRJXActivity hrjx = openFromHome(R.id.home_hrjx_layout);
        waitFor(hrjx, "无线蓝牙耳机", "便携蓝牙音箱", "￥199.00");
        assertFalse(ShopTestSupport.shownTexts(screen(hrjx)).contains("纯棉短袖T恤"));
        tapRow(hrjx.findViewById(R.id.lv_news), "便携蓝牙音箱");
        HomeScreens.openedGoods(hrjx, "5");
    }

    @Test
    public void jjbRanksTheBiggestPriceDropFirstAndOpensOne() {
        JJBActivity jjb = openFromHome(R.id.home_jjb_layout);
        // 直降\n20.00 is a price drop shown on two lines within a row.
        waitFor(jjb, "美食生鲜", "零食坚果", "手剥山核桃", "芒果干", "每日坚果礼盒", "直降\n20.00");
        List<String> shown = ShopTestSupport.shownTexts(jjb.findViewById(R.id.lv_news));
        // The index checks require the rows to be ordered with the biggest drop first.
        assertTrue(shown.indexOf("手剥山核桃") < shown.indexOf("芒果干"));
        assertTrue(shown.indexOf("芒果干") < shown.indexOf("每日坚果礼盒"));
        tapRow(jjb.findViewById(R.id.lv_news), "芒果干");
        HomeScreens.openedGoods(jjb, "9");
    }

    @Test
    public void jjbsPopupListsTheCategoriesAsTheyAreNowAndShowsTheOneChosen() throws Exception {
        JJBActivity jjb = openFromHome(R.id.home_jjb_layout);
        waitFor(jjb, "零食坚果", "手剥山核桃");
        // Meanwhile the shop opens a new category under 美食生鲜.
        server.state().add("categories", "cat_id", new JSONObject().put("parent_id", "4").put("cat_name", "冲调饮品")
                .put("cat_img", "").put("cat_description", "").put("cat_color", "").put("cat_home", ""));
        // The add assigns cat_id, so the id is read back by name before goods are put in the new
        // category.
        String cat = server.state().find("categories", "cat_name", "冲调饮品").get(0).getString("cat_id");
        HomeScreens.addGoods(cat, "挂耳咖啡", 1);

        ShopTestSupport.tap(screen(jjb), R.id.linear_img_jt);
        View popup = popup();
        // The popup shows the category added after the screen opened.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(popup).contains("冲调饮品"));
        ShopTestSupport.tapText(popup, "冲调饮品");
        waitFor(jjb, "挂耳咖啡 1");
        // Choosing the new category replaces the list's goods, so the earlier snack is gone.
        assertFalse(ShopTestSupport.shownTexts(jjb.findViewById(R.id.lv_news)).contains("手剥山核桃"));
    }

    @Test
    public void themePageListsItsGoodsPagesWithPullUpAndOpensOne() throws Exception {
        // The same 15 goods in category 6 as in the qqg test, so the theme page pages the same
        // way: 15 rows, then 16.
        HomeScreens.addGoods("6", "保温壶", 15);
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        ShopTestSupport.tap(screen(home), R.id.linear_home_zhuti1);
        ZTJActivity ztj = ShopTestSupport.next(home);
        waitFor(ztj, "保温杯壶", "不锈钢保温杯", "保温壶 14");
        assertEquals(15, rows(ztj));
        HomeScreens.pullUp(ztj);
        waitFor(ztj, "保温壶 15");
        assertEquals(16, rows(ztj));
        tapRow(ztj.findViewById(R.id.lv_news), "不锈钢保温杯");
        HomeScreens.openedGoods(ztj, "2");
    }
}
