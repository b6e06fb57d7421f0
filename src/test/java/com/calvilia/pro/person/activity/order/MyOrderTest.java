package com.calvilia.pro.person.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.shop.activity.PayOrderTips;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.Gallery;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.AigoPayUtilActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * My orders, from the "my" tab: the list by state, paged; the detail; cancel, pay, confirm receipt,
 * delete, buy again, refund, the order's shop; the review with photos; after-sale and its list.
 * A tall phone, so that a page of orders shows whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class MyOrderTest {

    /**
     * Read to check what an action stored, and written to change an order behind an open screen.
     */
    private State state;
    /**
     * The "my" tab stays open under every screen a test starts, so its other entries can still be
     * tapped later in the same test.
     */
    private Activity my;

    @Before
    public void setUp() {
        state = ShopTestSupport.startApp().state();
        my = AccountTest.openMyTab(ShopTestSupport.logIn("13800000001", "123456"));
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Builds the screen the activity started last, keeping its controller (to come back to it). */
    private static <T extends Activity> ActivityController<T> open(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so the same started
        // screen cannot be returned twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() brings the screen to resumed and visible; the controller is returned so that
            // a test can pause and resume the screen later.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the "my" tab's entry (all orders, to pay, ...) and waits until the list shows the texts. */
    private ActivityController<OrderListActivity> orders(int entry, String... shown) {
        ShopTestSupport.tap(root(my), entry);
        // Uses open instead of ShopTestSupport.next so that the review test can keep the list's
        // controller.
        ActivityController<OrderListActivity> list = open(my);
        waitShows(list.get(), shown);
        return list;
    }

    private static void waitShows(Activity a, String... texts) {
        // Succeeds only once every given text is shown at the same time; with no texts given it
        // succeeds at once.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(a)).containsAll(Arrays.asList(texts)));
    }

    /** Waits until the list shows no order (its list hidden, 暂无订单 left). */
    private static void waitEmpty(OrderListActivity list) {
        // First waits for the refresh container to be hidden, and only then checks for the empty
        // text.
        ShopTestSupport.idleUntil(() -> !list.findViewById(R.id.refresh_view).isShown());
        assertTrue(ShopTestSupport.shownTexts(root(list)).contains("暂无订单"));
    }

    /** The shown row of the order in that state. */
    private static View row(OrderListActivity list, String status) {
        // Only rows that are laid out are searched (getChildCount, not the adapter's count), which
        // is why the screen is configured tall enough for a whole page.
        ListView lv = (ListView) list.findViewById(R.id.orders_lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (status.equals(((TextView) row.findViewById(R.id.tv_myorder_status)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the shown texts so that the status that was actually there can
        // be seen.
        throw new AssertionError("no order " + status + " in " + ShopTestSupport.shownTexts(lv));
    }

    /** Confirms the two-button dialog after checking its question. */
    private static void confirm(String question) {
        // Only the most recent dialog is checked; an earlier dialog that is still open is ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals(question, ((TextView) view.findViewById(R.id.edit_msg)).getText().toString());
        ShopTestSupport.tap(view, R.id.commit);
    }

    private JSONObject order(String id) {
        // Reads the order's current row from State; get(0) throws if no order has that id.
        return state.find("orders", "order_id", id).get(0);
    }

    private static void drag(View v, float fromY, float toY) {
        ShopTestSupport.drag(v, fromY, toY);
        // the list asks for its page a moment after the pull
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The detail of the list's order in that state, opened by tapping its goods. */
    private static OrderListDetailActivity detail(OrderListActivity list, String status) {
        View row = row(list, status);
        ListView goods = (ListView) row.findViewById(R.id.nolv_myorderinfo_list);
        // An order's goods are shown either as a list or, when that list is hidden, as a
        // horizontal RecyclerView strip; either way the first goods opens the detail.
        if (goods.isShown()) {
            goods.performItemClick(goods.getChildAt(0), 0, 0);
        } else {
            RecyclerView strip = (RecyclerView) row.findViewById(R.id.rv_list_order);
            strip.getChildAt(0).performClick();
        }
        return ShopTestSupport.next(list);
    }

    @Test
    public void eachTabOfMyShowsTheOrdersInThatState() {
        // Each entry opens a new list filtered by one state; the awaited texts are that state's
        // label, its goods and amount, and its buttons.
        OrderListActivity unpaid = orders(R.id.ll_person_dzf, "待支付", "优选生活馆", "纯棉短袖T恤", "实付款:￥57.00",
                "立即支付", "取消订单").get();
        assertEquals(1, ((ListView) unpaid.findViewById(R.id.orders_lv)).getCount());
        orders(R.id.ll_person_dfh, "待发货", "不锈钢保温杯", "实付款:￥88.00", "申请退单");
        orders(R.id.ll_person_dsh, "待收货", "数码科技旗舰店", "便携蓝牙音箱", "查看物流", "确认收货");
        OrderListActivity toReview = orders(R.id.ll_person_dpj, "待评价", "无线蓝牙耳机", "实付款:￥194.00",
                "评价晒单", "申请售后", "再来一单").get();
        assertEquals(1, ((ListView) toReview.findViewById(R.id.orders_lv)).getCount());
    }

    @Test
    public void allOrdersComeAPageAtATimeNewestFirst() {
        // The first page of all orders has five rows, one for each state from to-pay to finished,
        // and the cancelled order is not among them.
        OrderListActivity list = orders(R.id.rl_person_dhqorder, "全部订单", "待支付", "待发货", "待收货", "待评价",
                "已完成").get();
        ListView lv = (ListView) list.findViewById(R.id.orders_lv);
        assertEquals(5, lv.getCount());
        assertFalse(ShopTestSupport.shownTexts(root(list)).contains("已取消"));
        // the user pulls the list's end up: the next page is added below
        View refresh = list.findViewById(R.id.refresh_view);
        // Pulls up by 400 px from 50 px above the list's bottom, which loads the next page.
        drag(refresh, refresh.getHeight() - 50, refresh.getHeight() - 450);
        ShopTestSupport.idleUntil(() -> lv.getCount() == 6);
        // The cancelled order is appended as the sixth row, and the first row is still the to-pay
        // order.
        assertEquals("已取消", ((TextView) lv.getChildAt(5).findViewById(R.id.tv_myorder_status)).getText().toString());
        assertEquals("待支付", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_myorder_status)).getText().toString());
    }

    @Test
    public void aGoodsRowOpensTheOrdersDetailWithItsWaybill() {
        OrderListActivity list = orders(R.id.ll_person_dsh, "便携蓝牙音箱").get();
        OrderListDetailActivity detail = detail(list, "待收货");
        List<String> shown = ShopTestSupport.shownTexts(root(detail));
        // The detail shows the order number, the buyer's address, the shop, the goods with its
        // count and price, and the payment, invoice and total texts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("订单详情", "待收货", "订单号：202405081000003",
                "张三", "13800000001", "浙江省 杭州市 西湖区 文三路100号", "数码科技旗舰店", "便携蓝牙音箱", "X1",
                "￥129.00", "微信支付", "不开发票", "￥0.00", "129.00", "查看物流", "确认收货")));
        // 查看物流 opens a dialog showing the waybill number and its source.
        ShopTestSupport.tap(root(detail), R.id.tv_myorders_ckwl);
        List<String> waybill = ShopTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(waybill.toString(), waybill.containsAll(Arrays.asList("运单编号：SF1234567890", "信息来源：顺丰速运")));
    }

    @Test
    public void anUnpaidOrderIsCancelled() {
        OrderListActivity list = orders(R.id.ll_person_dzf, "纯棉短袖T恤").get();
        // Cancelling moves order 1 to state 6, and the to-pay list, which held only that order,
        // becomes empty.
        ShopTestSupport.tap(row(list, "待支付"), R.id.tv_myorders_qxdd);
        confirm("确实要取消该订单吗？");
        waitEmpty(list);
        assertEquals("您的订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", order("1").optString("order_state"));
    }

    @Test
    public void payingAnUnpaidOrderOpensThePayChooserWhoseStandInAnswersUnpaid() {
        OrderListActivity list = orders(R.id.ll_person_dzf, "纯棉短袖T恤").get();
        ShopTestSupport.tap(row(list, "待支付"), R.id.tv_myorders_ljzf);
        confirm("确实要支付该订单吗？");
        AigoPayUtilActivity pay = ShopTestSupport.next(list);
        assertEquals("￥57.00", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals("202405101000001", pay.getIntent().getStringExtra("order_sn"));
        ShopTestSupport.tap(root(pay), R.id.rl_pay_zfb);
        PayOrderTips result = ShopTestSupport.next(pay);
        assertTrue(ShopTestSupport.shownTexts(root(result)).contains("支付失败"));
        assertEquals("1", order("1").optString("order_state"));
    }

    @Test
    public void theReceiptOfAShippedOrderIsConfirmed() {
        OrderListActivity list = orders(R.id.ll_person_dsh, "便携蓝牙音箱").get();
        // Confirming receipt moves order 3 to state 4 and fills in its receivedtime.
        ShopTestSupport.tap(row(list, "待收货"), R.id.tv_myorders_qrsh);
        confirm("确实要确认收货吗？");
        waitEmpty(list);
        assertEquals("您的订单确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", order("3").optString("order_state"));
        assertFalse(order("3").optString("receivedtime").isEmpty());
    }

    @Test
    public void aFinishedOrderIsDeleted() {
        OrderListActivity list = orders(R.id.rl_person_dhqorder, "已完成").get();
        // Deleting sets deleted to 1 on order 5 instead of removing the row; once the list
        // reloads, the cancelled order moves up onto the first page.
        ShopTestSupport.tap(row(list, "已完成"), R.id.linear_scdd);
        confirm("确实要删除该订单吗？");
        ShopTestSupport.idleUntil(() -> "您的订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitShows(list, "已取消");
        assertFalse(ShopTestSupport.shownTexts(root(list)).contains("已完成"));
        assertEquals("1", order("5").optString("deleted"));
    }

    @Test
    public void buyAgainPutsTheOrdersGoodsBackInTheCart() {
        OrderListActivity list = orders(R.id.rl_person_dhqorder, "已完成").get();
        // Buying again finishes the list and starts MainActivity with status 2.
        ShopTestSupport.tap(row(list, "已完成"), R.id.tv_myorders_againsn);
        confirm("确实要再来一单吗？");
        ShopTestSupport.idleUntil(list::isFinishing);
        Intent cart = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(2, cart.getIntExtra("status", 0));
        // the cart had 2 of goods 1 and 1 of goods 3; the order was 2 of goods 1 and 1 of goods 6
        assertEquals("4", lineOf("1").optString("num"));
        assertEquals("1", lineOf("6").optString("num"));
        // Goods 1 was added to its existing line (2 + 2 = 4) and goods 6 got a new line, so the
        // cart grows from two lines to three.
        assertEquals(3, state.find("cart", "uid", "1").size());
    }

    private JSONObject lineOf(String gid) {
        for (JSONObject c : state.find("cart", "uid", "1")) {
            if (gid.equals(c.optString("c_goodsid"))) {
                return c;
            }
        }
        throw new AssertionError("no cart line of goods " + gid);
    }

    @Test
    public void aRefundOfAPaidOrderIsAskedFor() {
        OrderListActivity list = orders(R.id.ll_person_dfh, "不锈钢保温杯").get();
        // Asking for a refund moves order 2 to state 7 and empties the to-ship list.
        ShopTestSupport.tap(row(list, "待发货"), R.id.tv_myorders_td);
        confirm("确实要申请退单吗？");
        waitEmpty(list);
        assertEquals("您的订单申请退单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", order("2").optString("order_state"));
    }

    @Test
    public void theShopRowOpensTheOrdersShop() {
        OrderListActivity list = orders(R.id.ll_person_dsh, "数码科技旗舰店").get();
        // Tapping the shop's name starts the shop detail with that shop's id as g_shopid.
        ShopTestSupport.tapText(row(list, "待收货"), "数码科技旗舰店");
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(HRFC_ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("g_shopid"));
    }

    @Test
    public void aReceivedOrderIsReviewedWithStarsTextAndPhotosAndLeavesToReview() throws Exception {
        // The controller is kept so that the list can be paused and resumed once the review has
        // been sent.
        ActivityController<OrderListActivity> list = orders(R.id.ll_person_dpj, "无线蓝牙耳机");
        ShopTestSupport.tap(row(list.get(), "待评价"), R.id.tv_myorders_jjpj);
        OrderListPLActivity review = ShopTestSupport.next(list.get());
        assertTrue(ShopTestSupport.shownTexts(root(review)).contains("无线蓝牙耳机"));
        ((RatingBar) review.findViewById(R.id.ratingbar_un_commlist_item)).setRating(4);
        ((TextView) review.findViewById(R.id.edit_pl)).setText("音质很好");
        // Sets the shadow environment's external storage to mounted before any photo is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // a photo from the gallery
        fromGallery(review);
        // and one taken with the camera, which writes it where the screen asks
        choosePhoto(review, "拍照");
        // The screen starts the camera for a result; the test takes that intent and plays the
        // camera's part.
        Intent camera = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file provider's "external" path is the external storage (res/xml/file_paths.xml)
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        // The mapped path must be a file rather than a folder, because picture() writes into it.
        assertFalse(photo + " is a folder", photo.isDirectory());
        picture(photo);
        // Delivers RESULT_OK with no data; the idle that follows lets the screen handle the result
        // before the grid is counted.
        shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid holds two children, one for the gallery photo and one for the camera photo.
        assertEquals(2, ((ViewGroup) review.findViewById(R.id.noscroll_gv)).getChildCount());

        ShopTestSupport.tap(root(review), R.id.tv_plfb);
        ShopTestSupport.idleUntil(review::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The stored evaluation carries the 4-star rating, e_level 1, the typed text, the shop and
        // buyer names, and both photo URLs.
        JSONObject evaluation = state.find("evals", "e_belong_order_id", "4").get(0);
        assertEquals("3", evaluation.optString("e_belong_goods_id"));
        assertEquals("4", evaluation.optString("e_star"));
        assertEquals("1", evaluation.optString("e_level"));
        assertEquals("音质很好", evaluation.optString("e_content"));
        assertEquals("数码科技旗舰店", evaluation.optString("e_belong_shop_name"));
        assertEquals("张三", evaluation.optString("e_belong_user_name"));
        assertEquals(2, evaluation.getJSONArray("eval_pic").length());
        // kept and served by the server, whence the goods detail's comments load them
        for (int i = 0; i < 2; i++) {
            // ImageIO.read returns null for data it cannot read as an image, so each URL must
            // serve a real picture.
            assertNotNull(ImageIO.read(new URL(evaluation.getJSONArray("eval_pic").getString(i))));
        }
        // Sending the review moves order 4 to state 5, which takes it out of the to-review list.
        assertEquals("5", order("4").optString("order_state"));

        // back on the list, "to review" is empty
        list.pause().resume();
        waitEmpty(list.get());
    }

    /** Adds a photo picked in the phone's gallery. */
    private static void fromGallery(OrderListPLActivity review) throws Exception {
        choosePhoto(review, "相册");
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // mkdirs creates the gallery folder if it is missing; on repeated calls the same file is
        // simply rewritten.
        Gallery.file(1).getParentFile().mkdirs();
        picture(Gallery.file(1));
        // Creates the Gallery provider for the media authority; the pick result below returns a
        // content URI in it ending in id 1.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Taps 添加图片, allows the camera and storage as asked, and picks the way in the bottom dialog. */
    private static void choosePhoto(OrderListPLActivity review, String way) {
        ShopTestSupport.tap(root(review), R.id.tv_selphoto);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Permissions are granted only on the first call; on later calls the check already passes
        // and the dialog is expected straight away.
        if (review.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // Calls the screen's callback directly, since Robolectric shows no permission prompt
            // to answer.
            review.onRequestPermissionsResult(0x1002, asked,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        ShopTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way);
    }

    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 160×120 PNG; the quality of 100 has no effect on PNG, which is lossless.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void afterSaleIsAskedForGoodsOfAReceivedOrderAndListed() {
        OrderListActivity list = orders(R.id.ll_person_dpj, "无线蓝牙耳机").get();
        ShopTestSupport.tap(row(list, "待评价"), R.id.tv_myorders_th);
        confirm("确实要申请售后吗？");
        OrderListTHActivity afterSale = ShopTestSupport.next(list);
        assertTrue(ShopTestSupport.shownTexts(root(afterSale)).contains("无线蓝牙耳机"));
        // radioB_default selects the goods and radioB_hh the kind of service, which is stored as
        // after_sale_type 2 and listed as 换货处理中.
        ShopTestSupport.tap(root(afterSale), R.id.radioB_default);
        afterSale.findViewById(R.id.radioB_hh).performClick();
        ((TextView) afterSale.findViewById(R.id.edit_pl)).setText("左耳没有声音");
        ShopTestSupport.tap(root(afterSale), R.id.tv_plfb);
        ShopTestSupport.idleUntil(afterSale::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The request is stored against og_id 4, the ordered goods of the to-review order.
        JSONObject asked = state.find("after_sales", "og_id", "4").get(0);
        assertEquals("2", asked.optString("after_sale_type"));
        assertEquals("左耳没有声音", asked.optString("after_sale_describe"));

        // "my" 退换售后 lists it
        ShopTestSupport.tap(root(my), R.id.ll_person_thsh);
        OrderList_THSHActivity afterSales = ShopTestSupport.next(my);
        waitShows(afterSales, "无线蓝牙耳机", "￥199.00", "换货处理中", "X1");
    }

    // The rules and the slips the jobs rest on.

    @Test
    public void anActionTheOrdersStateNoLongerAllowsIsRefused() throws Exception {
        OrderListActivity list = orders(R.id.ll_person_dzf, "纯棉短袖T恤").get();
        // meanwhile the billing reports the order paid
        order("1").put("order_state", "2");
        // The list still shows the order as unpaid, but the cancel is checked against the server's
        // current state 2 and refused, so the state stays 2.
        ShopTestSupport.tap(row(list, "待支付"), R.id.tv_myorders_qxdd);
        confirm("确实要取消该订单吗？");
        ShopTestSupport.idleUntil(() -> "只有待支付的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order("1").optString("order_state"));
    }

    @Test
    public void aPullDownShowsTheOrdersAsTheyAreNow() throws Exception {
        OrderListActivity list = orders(R.id.ll_person_dfh, "不锈钢保温杯").get();
        // meanwhile the billing reports order 1 paid: it joins "to ship"
        order("1").put("order_state", "2");
        View refresh = list.findViewById(R.id.refresh_view);
        // Drags down by 400 px from near the top, a pull-to-refresh that reloads the to-ship list,
        // which now holds two orders.
        drag(refresh, 60, 460);
        waitShows(list, "不锈钢保温杯", "纯棉短袖T恤");
        assertEquals(2, ((ListView) list.findViewById(R.id.orders_lv)).getCount());
    }

    @Test
    public void aReviewTakesFivePhotosAtMost() throws Exception {
        OrderListActivity list = orders(R.id.ll_person_dpj, "无线蓝牙耳机").get();
        ShopTestSupport.tap(row(list, "待评价"), R.id.tv_myorders_jjpj);
        OrderListPLActivity review = ShopTestSupport.next(list);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Five gallery picks, each reusing gallery file 1 and the same content URI.
        for (int i = 0; i < 5; i++) {
            fromGallery(review);
        }
        // A sixth tap shows the five-photo limit instead of the photo dialog; commit closes it and
        // the review is sent with five photos.
        ShopTestSupport.tap(root(review), R.id.tv_selphoto);
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(hint).contains("选择不能超过5张图片"));
        ShopTestSupport.tap(hint, R.id.commit);
        ShopTestSupport.tap(root(review), R.id.tv_plfb);
        ShopTestSupport.idleUntil(review::isFinishing);
        assertEquals(5, state.find("evals", "e_belong_order_id", "4").get(0).getJSONArray("eval_pic").length());
    }

    @Test
    public void aPullDownShowsTheAfterSaleRequestsAsTheyAreNow() throws Exception {
        ShopTestSupport.tap(root(my), R.id.ll_person_thsh);
        OrderList_THSHActivity afterSales = ShopTestSupport.next(my);
        // Waits only for the adapter to be set, because the first load's contents are not checked
        // here beyond the missing goods.
        ShopTestSupport.idleUntil(() -> ((ListView) afterSales.findViewById(R.id.lv_myorderinfo_list)).getAdapter() != null);
        assertFalse(ShopTestSupport.shownTexts(root(afterSales)).contains("休闲运动短裤"));
        // meanwhile a request of the user's reaches the shop
        state.add("after_sales", "as_id", new JSONObject().put("og_id", "6").put("order_id", "5").put("ui_id", "1")
                .put("after_sale_type", "1").put("after_sale_describe", "尺码不合适").put("as_state", "1")
                .put("addtime", "1715400000"));
        View refresh = afterSales.findViewById(R.id.refresh_view);
        drag(refresh, 60, 460);
        waitShows(afterSales, "休闲运动短裤", "退货处理中");
    }

    @Test
    public void buyAgainInTheDetailPutsTheGoodsInTheCartRatherThanPaying() {
        OrderListActivity list = orders(R.id.rl_person_dhqorder, "已完成").get();
        // The finished order's detail lists both of its goods before 再来一单 is tapped.
        OrderListDetailActivity detail = detail(list, "已完成");
        assertTrue(ShopTestSupport.shownTexts(root(detail)).containsAll(Arrays.asList("纯棉短袖T恤", "休闲运动短裤")));
        ShopTestSupport.tap(root(detail), R.id.tv_myorders_againsn);
        confirm("确实要再来一单吗？");
        ShopTestSupport.idleUntil(detail::isFinishing);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("status", 0));
        // Goods 6 gets a cart line of 1, the same as when buying again from the list.
        assertEquals("1", lineOf("6").optString("num"));
    }

    @Test
    public void aReviewFromTheDetailCarriesTheShopAndTheBuyer() throws Exception {
        OrderListActivity list = orders(R.id.ll_person_dpj, "无线蓝牙耳机").get();
        OrderListDetailActivity detail = detail(list, "待评价");
        ShopTestSupport.tap(root(detail), R.id.tv_myorders_jjpj);
        OrderListPLActivity review = ShopTestSupport.next(detail);
        // Sent with nothing changed, the review gets 5 stars and no photos, yet still records the
        // shop and the buyer when reached through the detail.
        ShopTestSupport.tap(root(review), R.id.tv_plfb);
        ShopTestSupport.idleUntil(review::isFinishing);
        JSONObject evaluation = state.find("evals", "e_belong_order_id", "4").get(0);
        assertEquals("数码科技旗舰店", evaluation.optString("e_belong_shop_name"));
        assertEquals("张三", evaluation.optString("e_belong_user_name"));
        assertEquals("5", evaluation.optString("e_star"));
        assertEquals(0, evaluation.getJSONArray("eval_pic").length());
    }

    @Test
    public void afterSaleAsksForAGoodsAndRefusesOneAlreadyAskedFor() {
        OrderListActivity list = orders(R.id.rl_person_dhqorder, "已完成").get();
        ShopTestSupport.tap(row(list, "已完成"), R.id.tv_myorders_th);
        confirm("确实要申请售后吗？");
        OrderListTHActivity afterSale = ShopTestSupport.next(list);
        // Submitting with no goods selected shows a hint and stores no request.
        ShopTestSupport.tap(root(afterSale), R.id.tv_plfb);
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(hint).contains("请选择一个商品进行退货服务！"));
        assertTrue(state.rows("after_sales").isEmpty());

        ShopTestSupport.tap(root(afterSale), R.id.radioB_default);
        ShopTestSupport.tap(root(afterSale), R.id.tv_plfb);
        ShopTestSupport.idleUntil(afterSale::isFinishing);
        // Asking again for the same goods is refused with a toast naming them; the screen stays
        // open and only one request is stored.
        ShopTestSupport.tap(row(list, "已完成"), R.id.tv_myorders_th);
        confirm("确实要申请售后吗？");
        OrderListTHActivity again = ShopTestSupport.next(list);
        ShopTestSupport.tap(root(again), R.id.radioB_default);
        ShopTestSupport.tap(root(again), R.id.tv_plfb);
        ShopTestSupport.idleUntil(() -> "纯棉短袖T恤 已申请售后".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, state.rows("after_sales").size());
    }
}
