/*
 * Follows a goods detail to its shop's home page and checks the page's loaded info, the collect
 * toggle, the three goods rows and the qualifications screen. openShop reuses
 * GoodsDetailTest.openTShirt and GoodsListTest.names, and it returns only once the shop's goods
 * list holds seven names. The server handle from setUp lets the tests read and edit server state
 * directly: collection rows and the collect count are checked there, and a shop field is blanked
 * before the page is opened.
 */
package com.calvilia.pro.cat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.photoview.demo.ImagePagerActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A shop's home page, reached from a goods detail: its info, collecting it, its goods and qualifications. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /**
     * Kept from startApp so the tests can inspect and change the server's tables.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** From the T-shirt's detail, the shop row opens the shop's home page, loaded with its goods. */
    private static HRFC_ShopDetailActivity openShop(MainActivity main) {
        // The T-shirt's detail has a shop row that leads to shop 1.
        HRFC_GoodsDetailActivity detail = GoodsDetailTest.openTShirt(main);
        ShopTestSupport.tap(root(detail), R.id.linear_shop_info);
        HRFC_ShopDetailActivity shop = ShopTestSupport.next(detail);
        assertEquals("1", shop.getIntent().getStringExtra("g_shopid"));
        // Seven is the shop's full goods count, also shown as all_num, so reaching it means the
        // list has finished loading.
        ShopTestSupport.idleUntil(() -> GoodsListTest.names(shop, R.id.goods_lv).size() == 7);
        return shop;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theShopShowsItsInfoBannerAndGoods() {
        HRFC_ShopDetailActivity shop = openShop(ShopTestSupport.openMain());
        assertTrue(ShopTestSupport.shownTexts(root(shop)).containsAll(Arrays.asList(
                "优选生活馆", "128人关注", "联系电话：0571-88880001")));
        // The counts of all, new and promoted goods match the lists the three rows open in a later
        // test: 7, 1 and 5 names.
        assertEquals(Arrays.asList("7", "1", "5"), Arrays.asList(text(shop, R.id.all_num), text(shop, R.id.new_num),
                text(shop, R.id.sales_num)));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_shop_banner).getVisibility());
        assertEquals(Arrays.asList("纯棉短袖T恤", "不锈钢保温杯", "每日坚果礼盒", "休闲运动短裤", "碎花雪纺连衣裙", "手剥山核桃", "芒果干"),
                GoodsListTest.names(shop, R.id.goods_lv));
    }

    @Test
    public void aLoggedInUserCollectsAndUncollectsTheShopAndAGuestIsSentToLogin() {
        HRFC_ShopDetailActivity guestShop = openShop(ShopTestSupport.openMain());
        // A guest's tap starts LoginActivity, leaves the toggle unchecked and stores no collection
        // row on the server.
        ShopTestSupport.tap(root(guestShop), R.id.shop_coll);
        assertEquals(LoginActivity.class.getName(), shadowOf(guestShop).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((RadioButton) guestShop.findViewById(R.id.shop_coll)).isChecked());
        assertTrue(server.state().find("shop_collections", "ds_id", "1").isEmpty());

        // logIn returns the main screen for a logged-in user, so the same path is repeated as that
        // user.
        HRFC_ShopDetailActivity shop = openShop(ShopTestSupport.logIn("13800000001", "123456"));
        RadioButton collect = (RadioButton) shop.findViewById(R.id.shop_coll);
        assertFalse(collect.isChecked());
        ShopTestSupport.tap(root(shop), R.id.shop_coll);
        ShopTestSupport.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect.isChecked());
        // Collecting adds one row and raises the shop's s_collect from the 128 shown as followers
        // to 129.
        assertEquals(1, server.state().find("shop_collections", "ds_id", "1").size());
        assertEquals("129", server.state().find("shops", "ds_id", "1").get(0).optString("s_collect"));

        // A second tap undoes both changes: the row goes and the count returns to 128.
        ShopTestSupport.tap(root(shop), R.id.shop_coll);
        ShopTestSupport.idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isChecked());
        assertTrue(server.state().find("shop_collections", "ds_id", "1").isEmpty());
        assertEquals("128", server.state().find("shops", "ds_id", "1").get(0).optString("s_collect"));
    }

    @Test
    public void allNewAndPromotedGoodsOpenTheShopsGoodsList() {
        HRFC_ShopDetailActivity shop = openShop(ShopTestSupport.openMain());
        // Rows in order: all, new and promoted goods. The list row i opens is checked against
        // expected[i].
        int[] rows = {R.id.all_goods_layout, R.id.new_goods_layout, R.id.cu_goods_layout};
        String[][] expected = {{"纯棉短袖T恤", "不锈钢保温杯", "每日坚果礼盒", "休闲运动短裤", "碎花雪纺连衣裙", "手剥山核桃", "芒果干"},
                {"休闲运动短裤"}, {"纯棉短袖T恤", "不锈钢保温杯", "碎花雪纺连衣裙", "手剥山核桃", "芒果干"}};
        for (int i = 0; i < 3; i++) {
            ShopTestSupport.tap(root(shop), rows[i]);
            ShopGoodListActivity list = ShopTestSupport.next(shop);
            // Row i starts ShopGoodListActivity with s_type i + 1, so 1, 2 and 3.
            assertEquals(i + 1, list.getIntent().getIntExtra("s_type", 0));
            // The list fills from the server, so the test waits for the first names before
            // comparing.
            ShopTestSupport.idleUntil(() -> !GoodsListTest.names(list).isEmpty());
            assertEquals(Arrays.asList(expected[i]), GoodsListTest.names(list));
        }
    }

    @Test
    public void theQualificationsShowTheReturnsContactAndOpenTheirPictures() {
        HRFC_ShopDetailActivity shop = openShop(ShopTestSupport.openMain());
        ShopTestSupport.tap(root(shop), R.id.shop_zz);
        HRFC_ShopDetailZZActivity zz = ShopTestSupport.next(shop);
        // The returns phone and address arrive after the screen opens, so the test waits for them.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(zz)).containsAll(Arrays.asList(
                "退货电话：0571-88880002", "退货地址：浙江省杭州市西湖区文一路8号")));
        ShopTestSupport.tap(root(zz), R.id.linear_zzzs);
        ImagePagerActivity pager = ShopTestSupport.next(zz);
        // Both qualification pictures are passed as relative paths, and the pager's counter then
        // reads 2/2.
        assertEquals(Arrays.asList("uploads/shop/1/license.jpg", "uploads/shop/1/tax.jpg"),
                pager.getIntent().getStringArrayListExtra("image_urls"));
        assertTrue(ShopTestSupport.shownTexts(root(pager)).containsAll(Arrays.asList("2/2", "商家资质")));
    }

    @Test
    public void aQualificationWithoutAPictureLeavesTheOthersTheirOwn() throws Exception {
        // Blanking ds_license before the page loads leaves the shop with only its tax picture.
        server.state().find("shops", "ds_id", "1").get(0).put("ds_license", "");
        HRFC_ShopDetailActivity shop = openShop(ShopTestSupport.openMain());
        ShopTestSupport.tap(root(shop), R.id.shop_zz);
        HRFC_ShopDetailZZActivity zz = ShopTestSupport.next(shop);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(zz)).contains("退货电话：0571-88880002"));
        // Drains the intents the screen has already started, so the next check sees only what the
        // tap starts.
        while (shadowOf(zz).getNextStartedActivity() != null) {
            // the permission request it opens with
        }
        ShopTestSupport.tap(root(zz), R.id.linear_yyzz);
        // With no license picture, tapping its row starts nothing.
        assertNull(shadowOf(zz).getNextStartedActivity());
        ShopTestSupport.tap(root(zz), R.id.linear_zzzs);
        ImagePagerActivity pager = ShopTestSupport.next(zz);
        // The other row still opens the pager, now with one path, so its counter reads 1/1.
        assertEquals(Arrays.asList("uploads/shop/1/tax.jpg"), pager.getIntent().getStringArrayListExtra("image_urls"));
        assertTrue(ShopTestSupport.shownTexts(root(pager)).contains("1/1"));
    }
}
