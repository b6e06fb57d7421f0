package com.calvilia.pro.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.person.activity.Person_CollectActivity;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The cart tab: its lines by shop, selection and total, +1/-1, delete, recommendations, empty cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private State state;

    @Before
    public void setUp() {
        // Taken per test from startApp, so edits made through it reach the screens that test
        // opens.
        state = ShopTestSupport.startApp().state();
    }

    /**
     * User 1's seeded cart, as the tests read it: line c_id 1 is the T-shirt with 2 pieces, and
     * line c_id 2 is the earbuds with 1 piece.
     */
    private Activity cartOfUser1() {
        return CartSteps.openCart(ShopTestSupport.logIn("13800000001", "123456"));
    }

    @Test
    public void linesAreGroupedByShopAndTheSelectionIsTotalled() {
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(screen).containsAll(Arrays.asList(
                "优选生活馆", "纯棉短袖T恤", "￥59.00", "2.00元", "2",
                "数码科技旗舰店", "无线蓝牙耳机", "￥199.00", "5.00元", "1",
                "为你推荐", "每日坚果礼盒", "便携蓝牙音箱")));

        // Selecting the first line alone gives 2 × (59.00 − 2.00) = 114.00 for one line.
        CartSteps.tap(screen, R.id.ivCheckGood, 0);
        assertEquals("合计：￥114.00", CartSteps.text(cart, R.id.money));
        assertEquals("去结算(1)", CartSteps.text(cart, R.id.commit_order));
        // Ticking the second shop's group adds 199.00 − 5.00 = 194.00, so the total is 114.00 +
        // 194.00 = 308.00 over two lines.
        CartSteps.tap(screen, R.id.ivCheckGroup, 1);
        assertEquals("合计：￥308.00", CartSteps.text(cart, R.id.money));
        assertEquals("去结算(2)", CartSteps.text(cart, R.id.commit_order));
        // Every line is already selected here, so select-all clears the selection; the second tap
        // selects everything again.
        ShopTestSupport.tap(screen, R.id.ivSelectAll);
        assertEquals("合计：￥0.00", CartSteps.text(cart, R.id.money));
        ShopTestSupport.tap(screen, R.id.ivSelectAll);
        assertEquals("合计：￥308.00", CartSteps.text(cart, R.id.money));

        // A recommended goods opens its detail page, with the goods id passed as the gid extra.
        ShopTestSupport.tapText(screen, "每日坚果礼盒");
        Intent detail = shadowOf(cart).getNextStartedActivity();
        assertEquals(HRFC_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("gid"));
    }

    @Test
    public void plusAndMinusChangeTheLineOnTheServerAndTheTotal() {
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        // The count view is taken once, before the taps, and polled until the server's answer
        // updates it.
        TextView num = (TextView) CartSteps.shown(screen, R.id.goods_num).get(0);
        CartSteps.tap(screen, R.id.ivCheckGood, 0);

        // +1 goes through the server: row c_id 1 goes from 2 to 3 pieces and the selected total
        // becomes 3 × 57.00 = 171.00.
        CartSteps.tap(screen, R.id.ivAdd, 0);
        ShopTestSupport.idleUntil(() -> num.getText().toString().equals("3"));
        assertEquals("3", state.find("cart", "c_id", "1").get(0).optString("num"));
        assertEquals("合计：￥171.00", CartSteps.text(cart, R.id.money));

        CartSteps.tap(screen, R.id.ivReduce, 0);
        ShopTestSupport.idleUntil(() -> num.getText().toString().equals("2"));
        assertEquals("2", state.find("cart", "c_id", "1").get(0).optString("num"));
        assertEquals("合计：￥114.00", CartSteps.text(cart, R.id.money));
    }

    @Test
    public void aLineOfACombinationIsNamedAndPricedAsThatCombination() throws Exception {
        CartSteps.addCartLine("1", "2", "6", "1"); // 不锈钢保温杯 500ml: 88.00 + 10.00
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(screen).containsAll(Arrays.asList("不锈钢保温杯", "500ml", "￥98.00")));
        // The added line is the second check box shown, so ticking it alone totals 98.00.
        CartSteps.tap(screen, R.id.ivCheckGood, 1);
        assertEquals("合计：￥98.00", CartSteps.text(cart, R.id.money));
    }

    @Test
    public void deletingALineRemovesItFromTheCart() {
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        // Index 1 is the earbud line's delete; nothing leaves the cart until the dialog's commit
        // is tapped.
        CartSteps.tap(screen, R.id.tvDel, 1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(dialog).contains("确定要删除这个商品吗"));
        ShopTestSupport.tap(dialog, R.id.commit);
        // The wait keys on the shop header, which disappears together with the shop's only line.
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(screen).contains("数码科技旗舰店"));
        assertTrue(state.find("cart", "c_id", "2").isEmpty());
        assertEquals(1, state.find("cart", "uid", "1").size());
        assertTrue(ShopTestSupport.shownTexts(screen).contains("纯棉短袖T恤"));
    }

    @Test
    public void anEmptyCartShowsAsEmptyAndLinksToTheCollections() {
        // User 2 has no seeded cart lines, so the empty view shows and the select-all bar does
        // not.
        Activity cart = CartSteps.openCart(ShopTestSupport.logIn("13800000002", "654321"));
        View screen = cart.getWindow().getDecorView();
        List<String> texts = ShopTestSupport.shownTexts(screen);
        assertTrue(texts.toString(), texts.contains("购物车还是空的"));
        assertFalse(texts.contains("全选"));
        ShopTestSupport.tapText(screen, "看看收藏");
        Intent collect = shadowOf(cart).getNextStartedActivity();
        assertEquals(Person_CollectActivity.class.getName(), collect.getComponent().getClassName());
        // The collections screen is opened with what set to 0.
        assertEquals(0, collect.getIntExtra("what", -1));
    }

    // The rules the cart rests on.

    @Test
    public void aSoldOutLineIsShownInvalidAndLeftOutOfSelectAll() throws Exception {
        // With stock 0 on combinations 7 and 8, the line shows as invalid.
        CartSteps.setStock("7", "0");
        CartSteps.setStock("8", "0");
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(screen).contains("失效"));
        ShopTestSupport.tap(screen, R.id.ivSelectAll);
        // Select-all then picks up only the T-shirt line: 114.00 and a count of 1.
        assertEquals("合计：￥114.00", CartSteps.text(cart, R.id.money));
        assertEquals("去结算(1)", CartSteps.text(cart, R.id.commit_order));
    }

    @Test
    public void plusBeyondTheStockIsRefused() throws Exception {
        // the line is of 黑色 M, of which 2 are left; the T-shirt's other combinations have more
        state.first("cart", "c_id", "1").put("c_attr_id", "3");
        // The line is already at 2 pieces with only 2 in stock, so +1 is refused with a toast and
        // neither the shown count nor the row changes.
        CartSteps.setStock("3", "2");
        Activity cart = cartOfUser1();
        View screen = cart.getWindow().getDecorView();
        CartSteps.tap(screen, R.id.ivAdd, 0);
        ShopTestSupport.idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) CartSteps.shown(screen, R.id.goods_num).get(0)).getText().toString());
        assertEquals("2", state.find("cart", "c_id", "1").get(0).optString("num"));
    }

    @Test
    public void checkingOutWithNothingSelectedAsksForASelection() {
        Activity cart = cartOfUser1();
        // Draining earlier starts lets assertNull show that the checkout tap started nothing.
        CartSteps.forgetStarted(cart);
        ShopTestSupport.tap(cart.getWindow().getDecorView(), R.id.commit_order);
        assertEquals("请先选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
