/*
 * Robolectric tests of the goods and shop collections and the browsing history reached from the
 * "my" tab, run against the server's collection and footprints rows. open taps an entry on the
 * "my" screen and returns the activity it started. opened takes the next started intent and turns
 * it into the class's simple name plus one String extra, so a single assertEquals checks both the
 * target and the id. The tests check list order, switching the collection screen between goods and
 * shops, a removal that shows after a pull-down, and clearing the history for the current user
 * only.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Collections (Person_CollectActivity from the "my" tab's 商品收藏 and 店铺收藏) and browsing history. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Set before every test; tests remove or inspect rows through its state().
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    private static <T extends android.app.Activity> T open(HRFC_PersonActivity my, int entry) {
        ShopTestSupport.tap(PersonScreens.root(my), entry);
        return ShopTestSupport.next(my);
    }

    private static String opened(android.app.Activity from, String extra) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The greedy regex drops everything up to the last dot, whether the short class name keeps
        // its package or starts with a dot. For example, ".cat.activity.HRFC_GoodsDetailActivity"
        // with gid 3 gives "HRFC_GoodsDetailActivity 3".
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + intent.getStringExtra(extra);
    }

    @Test
    public void collectedGoodsAndShopsAreListedAndOpen() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        Person_CollectActivity goods = open(my, R.id.ll_person_spsc);
        PersonScreens.waitFor(goods, "不锈钢保温杯", "无线蓝牙耳机");
        List<String> texts = ShopTestSupport.shownTexts(PersonScreens.root(goods));
        // indexOf returns -1 for a missing text, but waitFor has already made sure both are shown,
        // so this compares only their order.
        assertTrue(texts.indexOf("无线蓝牙耳机") < texts.indexOf("不锈钢保温杯"));
        ShopTestSupport.tapText(PersonScreens.root(goods), "无线蓝牙耳机");
        assertEquals(HRFC_GoodsDetailActivity.class.getSimpleName() + " 3", opened(goods, "gid"));

        // The same activity switches to shops; the prices shown are those of the shop's goods.
        ShopTestSupport.tapText(PersonScreens.root(goods), "店铺");
        PersonScreens.waitFor(goods, "数码科技旗舰店", "广东省 深圳市", "56人关注", "199.00", "129.00");
        // waitGone makes sure the goods rows were replaced, not just joined by the shop rows.
        PersonScreens.waitGone(goods, "不锈钢保温杯");
        ShopTestSupport.tapText(PersonScreens.root(goods), "数码科技旗舰店");
        assertEquals(HRFC_ShopDetailActivity.class.getSimpleName() + " 2", opened(goods, "g_shopid"));
    }

    @Test
    public void aRemovedCollectionLeavesTheListOnPullToRefresh() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        Person_CollectActivity goods = open(my, R.id.ll_person_spsc);
        PersonScreens.waitFor(goods, "不锈钢保温杯", "无线蓝牙耳机");
        // the goods is uncollected on its detail screen (goods_collect), then the list is pulled down
        server.state().rows("goods_collections").removeAll(server.state().find("goods_collections", "g_id", "3"));
        PersonScreens.pullDown(goods);
        PersonScreens.waitGone(goods, "无线蓝牙耳机");
        PersonScreens.waitFor(goods, "不锈钢保温杯");
    }

    @Test
    public void historyListsTheOpenedGoodsLatestFirstAndIsCleared() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        // The history entry opens HistoryListActivity, so the generic open returns that type.
        HistoryListActivity history = open(my, R.id.ll_person_wdzj);
        PersonScreens.waitFor(history, "不锈钢保温杯", "便携蓝牙音箱", "每日坚果礼盒");
        List<String> texts = ShopTestSupport.shownTexts(PersonScreens.root(history));
        // The latest goods opened comes first: the cup, then the speaker, then the nuts.
        assertTrue(texts.indexOf("不锈钢保温杯") < texts.indexOf("便携蓝牙音箱"));
        assertTrue(texts.indexOf("便携蓝牙音箱") < texts.indexOf("每日坚果礼盒"));
        ShopTestSupport.tapText(PersonScreens.root(history), "便携蓝牙音箱");
        assertEquals(HRFC_GoodsDetailActivity.class.getSimpleName() + " 5", opened(history, "gid"));

        ShopTestSupport.tapText(PersonScreens.root(history), "清空");
        PersonScreens.waitGone(history, "不锈钢保温杯", "便携蓝牙音箱", "每日坚果礼盒");
        // Clearing removes user 1's footprints rows but keeps the one row that belongs to user 2.
        assertTrue(server.state().find("footprints", "uid", "1").isEmpty());
        assertEquals(1, server.state().find("footprints", "uid", "2").size());
    }
}
