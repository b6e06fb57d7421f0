package com.calvilia.pro.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.AddDGZZActivity;
import com.calvilia.pro.person.activity.address.Person_AddressListActivity;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Confirming an order (address, goods, invoice, quote, submit) and paying it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private State state;
    /** The orders the seed holds; the tests look at the ones placed after them. */
    private int seeded;

    @Before
    public void setUp() {
        state = ShopTestSupport.startApp().state();
        // Counted after startApp, so the order a test places sits at index seeded.
        seeded = state.rows("orders").size();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** User 1 checks out the whole cart, submits, and lands on the pay-type chooser. */
    private static AigoPayUtilActivity placeOrder() {
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        // Submitting finishes the confirm screen; the pay chooser is fetched only after that
        // finish.
        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(order::isFinishing);
        return ShopTestSupport.next(order);
    }

    /** The one order placed by the test. */
    private JSONObject theOrder() {
        List<JSONObject> orders = state.rows("orders");
        // One new row proves one submit stored one order.
        assertEquals(seeded + 1, orders.size());
        return orders.get(seeded);
    }

    @Test
    public void checkoutShowsTheDefaultAddressTheGoodsAndTheQuote() {
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        List<String> texts = ShopTestSupport.shownTexts(root(order));
        // User 1's default address, 3 pieces, free delivery and no invoice; the total is 114.00 +
        // 194.00 = 308.00.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张三", "13800000001", "[默认]",
                "浙江省 杭州市 西湖区 文三路100号", "共3件", "快递 包邮", "￥0.00", "共3件，总金额￥308.00", "不需要发票")));

        // The goods count opens the list of ordered lines with their piece counts and unit prices.
        ShopTestSupport.tap(root(order), R.id.tv_list_order_count);
        MyOrderGoodsActivity goods = ShopTestSupport.next(order);
        List<String> shown = ShopTestSupport.shownTexts(root(goods));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "纯棉短袖T恤", "X2", "¥59.00", "无线蓝牙耳机", "X1", "¥199.00", "共3件")));
    }

    @Test
    public void anAddressPickedInTheAddressListIsQuotedAndOrderedTo() throws Exception {
        state.add("addresses", "ri_id", new JSONObject().put("ui_id", "1").put("ri_consignee", "李四")
                .put("ri_mobile", "13900000002").put("ri_provinceid", "9").put("ri_provincename", "上海市")
                .put("ri_cityid", "10").put("ri_cityname", "上海市").put("ri_districtid", "11")
                .put("ri_districtname", "徐汇区").put("ri_address", "漕溪北路1号").put("ri_default", "0"));
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        // Drained so the next started activity is the one the address tap opens.
        CartSteps.forgetStarted(order);
        ShopTestSupport.tap(root(order), R.id.address_info);
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals(Person_AddressListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("address_type", 0));

        // What Person_AddressListActivity hands back when a row is tapped (setResult(1, ...)).
        Intent picked = new Intent().putExtra("ri_id", "2").putExtra("ri_consignee", "李四")
                .putExtra("ri_mobile", "13900000002").putExtra("ri_address", "漕溪北路1号")
                .putExtra("ri_prov", "上海市").putExtra("ri_city", "上海市");
        // Delivers the picked row with result code 1 against the intent the tap started.
        shadowOf(order).receiveResult(list, 1, picked);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(order)).containsAll(Arrays.asList(
                "李四", "13900000002", "上海市 徐汇区 漕溪北路1号")));

        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(order::isFinishing);
        // The stored order carries the picked consignee and address id, not the default ones.
        assertEquals("李四", theOrder().getString("consignee"));
        assertEquals("2", theOrder().getString("ri_id"));
    }

    @Test
    public void submittingStoresAnUnpaidOrderWithItsInvoiceAndEmptiesThoseCartLines() {
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        // The invoice screen is its own activity; its result is passed back by hand below.
        ShopTestSupport.tap(root(order), R.id.rel_fpinfo);
        OrderFPActivity fp = ShopTestSupport.next(order);
        // These choices are stored as invoice 2, with the company title as inv_payee and the
        // content as inv_content.
        fp.findViewById(R.id.radioB_type_dp).performClick();
        fp.findViewById(R.id.radioB_tt_com).performClick();
        ((TextView) fp.findViewById(R.id.radioB_tt_com_content)).setText("杭州某某科技有限公司");
        ((TextView) fp.findViewById(R.id.etfp_content)).setText("办公用品");
        ShopTestSupport.tap(root(fp), R.id.commit);
        assertTrue(fp.isFinishing());
        // With result code 3 and the invoice screen's result intent, the confirm screen shows
        // 电子发票.
        assertEquals(3, shadowOf(fp).getResultCode());
        shadowOf(order).receiveResult(fp.getIntent(), 3, shadowOf(fp).getResultIntent());
        assertEquals("电子发票", CartSteps.text(order, R.id.fpinfo));

        ((TextView) order.findViewById(R.id.order_beizhu_edit)).setText("请尽快发货");
        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(order::isFinishing);
        // The pay chooser shows the order amount, 308.00.
        AigoPayUtilActivity pay = ShopTestSupport.next(order);
        assertTrue(ShopTestSupport.shownTexts(root(pay)).contains("￥308.00"));

        JSONObject placed = theOrder();
        assertEquals("1", placed.optString("order_state"));
        assertEquals("308.00", placed.optString("order_money"));
        assertEquals("2", placed.optString("invoice"));
        assertEquals("杭州某某科技有限公司", placed.optString("inv_payee"));
        assertEquals("办公用品", placed.optString("inv_content"));
        assertEquals("请尽快发货", placed.optString("ordermessage"));
        // One order_goods row per cart line; both lines were checked out, so user 1's cart is
        // empty.
        assertEquals(2, state.find("order_goods", "order_id", placed.optString("order_id")).size());
        assertTrue(state.find("cart", "uid", "1").isEmpty());
    }

    /**
     * User 1 buys the T-shirt in 黑色 M now, as HRFC_GoodsDetailActivity's 立即购买 starts it (putid 1,
     * the number, goods, attribute, stock): the confirm-order screen, once quoted.
     */
    private static MyOrderActivity buyNow(String number) {
        ShopTestSupport.logIn("13800000001", "123456");
        Intent buyNow = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra("putid", "1").putExtra("goods_number", number).putExtra("goods_id", "1")
                .putExtra("goods_attr", "3").putExtra("nowcount", "20");
        // setup takes the screen through create, start and resume; quoted then waits for the
        // server's quote.
        return CartSteps.quoted(Robolectric.buildActivity(MyOrderActivity.class, buyNow).setup().get());
    }

    @Test
    public void buyNowFromTheGoodsPageQuotesTheNumberChosen() {
        // the T-shirt in 黑色 M, 59.00 + 5.00, less its rebate of 2.00
        MyOrderActivity order = buyNow("2");
        // 2 × (59.00 + 5.00 − 2.00) = 2 × 62.00 = 124.00.
        assertTrue(ShopTestSupport.shownTexts(root(order)).containsAll(Arrays.asList("纯棉短袖T恤", "共2件，总金额￥124.00")));
        // +1 on this screen requotes: 3 × 62.00 = 186.00.
        ShopTestSupport.tap(root(order), R.id.right_add);
        ShopTestSupport.idleUntil(() -> CartSteps.text(order, R.id.money).equals("共3件，总金额￥186.00"));

        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(order::isFinishing);
        JSONObject placed = theOrder();
        assertEquals("186.00", placed.optString("order_money"));
        JSONObject line = state.find("order_goods", "order_id", placed.optString("order_id")).get(0);
        // The stored line keeps 64.00 (59.00 + 5.00, before the 2.00 off) and the combination's
        // name.
        assertEquals(Arrays.asList("3", "64.00", "黑色 M"), Arrays.asList(line.optString("og_goods_number"),
                line.optString("og_goods_price"), line.optString("og_goods_attr")));
        // Buying now leaves user 1's two cart lines in place.
        assertEquals(2, state.find("cart", "uid", "1").size());
    }

    @Test
    public void theNumberBoughtNowGoesNoLowerThanOne() {
        MyOrderActivity order = buyNow("1");
        // -1 at one piece leaves the count at 1, and the stored line also has one piece.
        ShopTestSupport.tap(root(order), R.id.left_subtra);
        assertEquals("1", CartSteps.text(order, R.id.goods_num));

        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(order::isFinishing);
        JSONObject line = state.find("order_goods", "order_id", theOrder().optString("order_id")).get(0);
        assertEquals("1", line.optString("og_goods_number"));
    }

    @Test
    public void withNoAddressTheOrderAsksForOne() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000002", "654321");
        // User 2 starts with an empty cart and no address, so a line is added to reach the confirm
        // screen.
        CartSteps.addCartLine("2", "2", "5", "1");
        MyOrderActivity order = CartSteps.checkOutAll(main);
        assertTrue(ShopTestSupport.shownTexts(root(order)).contains("点击此处进行添编辑收货地址"));
        ShopTestSupport.tap(root(order), R.id.commit_order);
        // The submit stops at this screen: it does not finish and adds no order.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        assertEquals(seeded, state.rows("orders").size());
    }

    @Test
    public void weChatPayAnswersUnpaidAndTheResultOpensTheUnpaidTab() {
        AigoPayUtilActivity pay = placeOrder();
        ShopTestSupport.tap(root(pay), R.id.rl_pay_wx);
        assertTrue(pay.isFinishing());
        WXPayEntryActivity result = ShopTestSupport.next(pay);
        assertTrue(ShopTestSupport.shownTexts(root(result)).contains("支付失败"));
        assertEquals("1", theOrder().optString("order_state"));

        ShopTestSupport.tap(root(result), R.id.btn_order);
        Intent list = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // An unpaid result opens the list with show_type 1; a paid one opens it with 2.
        assertEquals(1, list.getIntExtra("show_type", 0));
    }

    @Test
    public void alipayAnswersUnpaidAndTheResultOpensTheUnpaidTab() {
        AigoPayUtilActivity pay = placeOrder();
        ShopTestSupport.tap(root(pay), R.id.rl_pay_zfb);
        PayOrderTips result = ShopTestSupport.next(pay);
        assertTrue(ShopTestSupport.shownTexts(root(result)).contains("支付失败"));
        // The Alipay result screen receives the new order's id.
        assertEquals(theOrder().optString("order_id"), result.getIntent().getStringExtra("order_id"));
        assertEquals("1", theOrder().optString("order_state"));

        ShopTestSupport.tap(root(result), R.id.btn_order);
        Intent list = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("show_type", 0));
    }

    @Test
    public void corporateTransferIsRecordedAndTheOrderStaysUnpaid() {
        AigoPayUtilActivity pay = placeOrder();
        ShopTestSupport.tap(root(pay), R.id.rl_pay_dgzz);
        AddDGZZActivity transfer = ShopTestSupport.next(pay);
        // The bank accounts come from the server, so the test waits until both are listed.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(transfer)).containsAll(Arrays.asList(
                "开户行：中国工商银行杭州西湖支行", "帐号：1202020109000012345",
                "开户行：招商银行杭州分行营业部", "帐号：571908888810001")));
        ((TextView) transfer.findViewById(R.id.et_identity_company)).setText("杭州某某科技有限公司");
        ListView accounts = (ListView) transfer.findViewById(R.id.bank_lv);
        // Picks the second account, whose number is then stored as pay_bank.
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        ShopTestSupport.tap(root(transfer), R.id.tv_identity_sure);
        ShopTestSupport.idleUntil(transfer::isFinishing);
        DGZZPayTips tips = ShopTestSupport.next(transfer);
        assertTrue(ShopTestSupport.shownTexts(root(tips)).contains("对公转账已提交"));

        JSONObject placed = theOrder();
        List<JSONObject> transfers = state.find("corp_transfers", "order_id", placed.optString("order_id"));
        assertEquals(1, transfers.size());
        assertEquals("杭州某某科技有限公司", transfers.get(0).optString("pay_com"));
        assertEquals("571908888810001", transfers.get(0).optString("pay_bank"));
        // Recording a transfer adds one corp_transfers row and leaves the order in state 1.
        assertEquals("1", placed.optString("order_state"));
    }

    // The rules and error paths the jobs rest on.

    @Test
    public void theInvoiceScreenAsksForTheContentAndTheCompanyTitle() {
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        ShopTestSupport.tap(root(order), R.id.rel_fpinfo);
        OrderFPActivity fp = ShopTestSupport.next(order);
        // The first submit is refused for the empty content; once content is set, choosing the
        // company title without filling it in is refused next.
        fp.findViewById(R.id.radioB_type_pp).performClick();
        ShopTestSupport.tap(root(fp), R.id.commit);
        assertEquals("请输入发票内容", ShadowToast.getTextOfLatestToast());
        ((TextView) fp.findViewById(R.id.etfp_content)).setText("办公用品");
        fp.findViewById(R.id.radioB_tt_com).performClick();
        ShopTestSupport.tap(root(fp), R.id.commit);
        assertEquals("请输入公司抬头和税号", ShadowToast.getTextOfLatestToast());
        assertFalse(fp.isFinishing());
    }

    @Test
    public void theServersRefusalIsShownAndTheCartKept() throws Exception {
        // The earbud line is moved to combination 8 before checkout; 8 is sold out only after the
        // quote, so the refusal comes at submit.
        state.first("cart", "c_id", "2").put("c_attr_id", "8");
        MyOrderActivity order = CartSteps.checkOutAll(ShopTestSupport.logIn("13800000001", "123456"));
        CartSteps.setStock("8", "0"); // 黑色 sold out meanwhile; 白色 is still in stock
        ShopTestSupport.tap(root(order), R.id.commit_order);
        ShopTestSupport.idleUntil(() -> "无线蓝牙耳机 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit keeps the screen open, adds no order and keeps both cart lines.
        assertFalse(order.isFinishing());
        assertEquals(seeded, state.rows("orders").size());
        assertEquals(2, state.find("cart", "uid", "1").size());
    }

    @Test
    public void aTransferNeedsTheCompanyName() {
        AigoPayUtilActivity pay = placeOrder();
        ShopTestSupport.tap(root(pay), R.id.rl_pay_dgzz);
        AddDGZZActivity transfer = ShopTestSupport.next(pay);
        // Lets the bank list load first, so the company name is the only thing left empty at
        // submit.
        ShopTestSupport.idleUntil(() -> ((ListView) transfer.findViewById(R.id.bank_lv)).getAdapter() != null);
        ShopTestSupport.tap(root(transfer), R.id.tv_identity_sure);
        assertEquals("请输入公司名称！", ShadowToast.getTextOfLatestToast());
        assertTrue(state.rows("corp_transfers").isEmpty());
    }

    @Test
    public void aPaidResultOpensTheToShipTab() {
        // As a pay provider answering "paid" would open it; the stand-ins never do.
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), PayOrderTips.class)
                .putExtra("order_id", "1").putExtra("pay_status", 0);
        PayOrderTips result = Robolectric.buildActivity(PayOrderTips.class, paid).setup().get();
        assertTrue(ShopTestSupport.shownTexts(root(result)).contains("支付成功"));
        ShopTestSupport.tap(root(result), R.id.btn_order);
        // The paid result opens the order list with show_type 2.
        assertEquals(2, shadowOf(result).getNextStartedActivity().getIntExtra("show_type", 0));
    }
}
