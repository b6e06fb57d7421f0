/*
 * Exercises the merchant flows end to end under Robolectric. setUp starts the app with its seeded
 * State, empties the order tables, mounts external storage and registers the Gallery provider;
 * each test then logs in and drives screens by tapping views, typing text and answering the
 * intents, permission requests and dialogs they start. The helpers at the bottom hold the shared
 * steps: merchantEntry reaches whatever screen the merchant entry opens, fillShop, agree,
 * pickScope and submitted walk the application, and fromGallery and fromCamera answer photo
 * requests with PNG files written to disk. Assertions check both what the screens show and the
 * State rows afterwards, including the saved photo bytes against the bytes fetched from the stored
 * address, while paidOrder puts orders straight into State.
 */
package com.calvilia.pro.person.activity.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.stub.SellerRoutes;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.Gallery;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.MPermissions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The merchant's jobs: the entry from "my", opening a shop (as a person, as a company), the seller
 * center, the shop's settings, its orders and its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {

    /**
     * Replaced for each test in setUp; tests read it to check what the screens sent and write to
     * it (approve, refuse, paidOrder, removed goods) to set up what the screens will load.
     */
    private State state;

    @Before
    public void setUp() {
        state = ShopTestSupport.startApp().state();
        // the shop's orders are the ones each test places (the seed's belong to the buyers' tests)
        state.rows("orders").clear();
        state.rows("order_goods").clear();
        // the phone's storage is there, and so is its gallery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Gallery under the "media" authority, so the MediaStore content Uris that
        // fromGallery hands back are answered by Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    // ---- opening a shop ----

    @Test
    public void theMerchantEntryOpensTheScreenOfTheUsersApplication() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        // With no application in State the entry opens the free-open-shop form.
        assertEquals(RZ_FreeOpenShopActivity.class, merchantEntry(main).getClass());

        // A pending application (sa_state "0") for user 1 switches the same entry to the tips
        // screen, whose text greets the user by phone number.
        state.add("shop_applications", "sa_id", new JSONObject().put("ds_uid", "1").put("ds_name", "小明的店")
                .put("ds_describe", "好物小店").put("shop_avatar", "").put("sa_state", "0").put("ds_nopass_why", ""));
        Activity tips = merchantEntry(main);
        assertEquals(RZ_SellerTipsActivity.class, tips.getClass());
        assertTrue(ShopTestSupport.shownTexts(root(tips)).containsAll(Arrays.asList(
                "亲爱的13800000001,您的身份认证资料", "正在审核中")));

        // Approval makes the third visit open the seller center, which shows the shop's name once
        // loaded.
        SellerRoutes.approve(state, "1");
        Activity center = merchantEntry(main);
        assertEquals(SellerCenterActivity.class, center.getClass());
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(center)).contains("小明的店"));
    }

    @Test
    public void aPersonAppliesForAShopWithPhotosFromTheGalleryAndTheCamera() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        RZ_FreeOpenShopActivity open = (RZ_FreeOpenShopActivity) merchantEntry(main);
        fillShop(open, "小明的店");
        // false picks the person radio button, so the later screens are the personal ones
        // (RZPersonActivity) and is_company is stored as "0".
        RZ_SelectBusinessAboutActivity scope = agree(open, false);
        pickScope(scope, R.id.rel_lm_one, "服饰鞋包");
        pickScope(scope, R.id.rel_lm_two, "数码家电");
        ShopTestSupport.tap(root(scope), R.id.tv_ab_next);
        RZPersonActivity person = ShopTestSupport.next(scope);
        fromCamera(person, R.id.img_seller_person_bsz);
        fromGallery(person, R.id.img_seller_person_sfzm, "选择相册");
        fromCamera(person, R.id.img_seller_person_sfbm);
        submitted(person, R.id.tv_dadang_next);

        JSONObject application = state.find("shop_applications", "ds_uid", "1").get(0);
        assertEquals("0", application.getString("sa_state"));
        assertEquals("0", application.getString("is_company"));
        assertEquals("小明的店", application.getString("ds_name"));
        // The picked scopes are stored by id with a trailing comma per slot: 服饰鞋包 then 数码家电 give
        // "1,3,", while the company test's single pick of 数码家电 gives "3,,".
        assertEquals("1,3,", application.getString("ds_mid"));
        // The app keeps its processed copies of the photos under this folder; each stored address
        // must serve exactly the bytes of the matching copy.
        String photos = MPermissions.getInstance(person).getSysImagePath();
        assertArrayEquals(saved(photos + "hrfc_seller_logo_pic.png"), served(application.getString("shop_avatar")));
        assertArrayEquals(saved(photos + "hrfc_seller_bsz_pic.png"), served(application.getString("half_body")));
        assertArrayEquals(saved(photos + "hrfc_seller_sfzm_pic.png"), served(application.getString("id_front")));
        assertArrayEquals(saved(photos + "hrfc_seller_sfbm_pic.png"), served(application.getString("id_back")));
        // Once submitted, the application is pending, so the entry now opens the tips screen.
        assertEquals(RZ_SellerTipsActivity.class, merchantEntry(main).getClass());
    }

    @Test
    public void aCompanyAppliesForAShopAndOnceApprovedItsSellerCenterOpens() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        RZ_FreeOpenShopActivity open = (RZ_FreeOpenShopActivity) merchantEntry(main);
        fillShop(open, "明远科技");
        RZ_SelectBusinessAboutActivity scope = agree(open, true);
        pickScope(scope, R.id.rel_lm_one, "数码家电");
        ShopTestSupport.tap(root(scope), R.id.tv_ab_next);
        RZZLCompanyActivity details = ShopTestSupport.next(scope);
        View form = root(details);
        type(form, R.id.seller_edit_username, "杭州明远科技有限公司");
        ShopTestSupport.tap(form, R.id.seller_edit_addressxz);
        // what SelectProCollectAddress hands back for a picked province and city
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), 1, new Intent()
                .putExtra("pro_position", "11").putExtra("city_pos", "12").putExtra("area_name", "浙江省 杭州市"));
        type(form, R.id.seller_edit_xxaddress, "文一西路1号");
        type(form, R.id.seller_edit_qq, "10001");
        type(form, R.id.seller_edit_wx, "mingyuan");
        ShopTestSupport.tap(form, R.id.seller_edit_yytime);
        // The business-hours dialog is confirmed as it opens, with its default hours.
        ShopTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commit);
        type(form, R.id.seller_edit_buyxz, "七天无理由退换");
        type(form, R.id.seller_edit_ccroundd, "专注数码配件");
        ShopTestSupport.tap(form, R.id.tv_commit_shzl);
        RZCompanyActivity company = ShopTestSupport.next(details);
        fromGallery(company, R.id.img_seller_person_bsz, "选择相册");
        // The other five photos of a company's application all come from the camera.
        for (int photo : new int[] {R.id.img_seller_person_sfzm, R.id.img_seller_person_sfbm, R.id.img_seller_person_yyzz,
                R.id.img_seller_person_jgdm, R.id.img_seller_person_swdj})
            fromCamera(company, photo);
        submitted(company, R.id.tv_dadang_next);

        JSONObject application = state.find("shop_applications", "ds_uid", "1").get(0);
        assertEquals("1", application.getString("is_company"));
        assertEquals("杭州明远科技有限公司", application.getString("ds_company"));
        assertEquals("11", application.getString("ds_provinid"));
        assertEquals("12", application.getString("ds_cityid"));
        // A single scope in the first slot leaves the other two slots empty, hence "3,,".
        assertEquals("3,,", application.getString("ds_mid"));
        String photos = MPermissions.getInstance(company).getSysImagePath();
        assertArrayEquals(saved(photos + "hrfc_seller_yyzz_pic.png"), served(application.getString("ds_license")));
        assertArrayEquals(saved(photos + "hrfc_seller_swdj_pic.png"), served(application.getString("ds_tax")));

        // Only after approval does the entry lead to the seller center, showing the company's shop
        // name.
        SellerRoutes.approve(state, "1");
        Activity center = merchantEntry(main);
        assertEquals(SellerCenterActivity.class, center.getClass());
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(center)).contains("明远科技"));
    }

    @Test
    public void theOpenShopStepsAskForWhatIsMissing() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        RZ_FreeOpenShopActivity open = (RZ_FreeOpenShopActivity) merchantEntry(main);
        type(root(open), R.id.et_freeopenshop_sellername, "小明的店");
        ShopTestSupport.tap(root(open), R.id.tv_freeopenshop_commit);
        // A missing description is caught before the logo; the toast names the first missing
        // field.
        assertEquals("请输入店铺描述！", ShadowToast.getTextOfLatestToast());
        type(root(open), R.id.et_freeopenshop_sellerdetail, "好物小店");
        type(root(open), R.id.et_freeopenshop_sellerusername, "小明");
        type(root(open), R.id.et_freeopenshop_dpsj, "13800000001");
        ShopTestSupport.tap(root(open), R.id.tv_freeopenshop_commit);
        assertEquals("请设置店铺LOGO！", ShadowToast.getTextOfLatestToast());
        // While any field is missing nothing is started.
        assertNull(shadowOf(open).getNextStartedActivity());

        fromGallery(open, R.id.goods_list_img, "选择相册");
        ShopTestSupport.tap(root(open), R.id.tv_freeopenshop_commit);
        RZ_SellerHTActivity ht = ShopTestSupport.next(open);
        ShopTestSupport.tap(root(ht), R.id.tv_dadang_next);
        assertEquals("请同意并接受入驻协议", ShadowToast.getTextOfLatestToast());
        ShopTestSupport.tap(root(ht), R.id.checkBox_dadang);
        ShopTestSupport.tap(root(ht), R.id.tv_dadang_next);
        RZ_SelectBusinessAboutActivity scope = ShopTestSupport.next(ht);
        pickScope(scope, R.id.rel_lm_one, "服饰鞋包");
        // Picking a scope already in another slot is refused with a toast, and the second slot
        // keeps its default label 经营类目二.
        pickScope(scope, R.id.rel_lm_two, "服饰鞋包");
        assertEquals("不能选择重复类目", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopTestSupport.shownTexts(root(scope)).contains("经营类目二"));
    }

    @Test
    public void aLogoFromAppsThatGiveNoFilePathIsTakenToo() throws Exception {
        Robolectric.buildContentProvider(Gallery.Documents.class).create("documents");
        RZ_FreeOpenShopActivity open = (RZ_FreeOpenShopActivity) merchantEntry(ShopTestSupport.logIn("13800000001", "123456"));
        fillShop(open, "小明的店", Uri.parse("content://documents"));
        agree(open, false);
    }

    @Test
    public void aRefusedApplicationShowsWhyAndCanBeSentAgain() throws Exception {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        // refuse needs an application to mark, so a bare pending one for user 1 is added first.
        state.add("shop_applications", "sa_id", new JSONObject().put("ds_uid", "1").put("sa_state", "0"));
        // The reason given here is the text the tips screen must show next to 审核未通过.
        SellerRoutes.refuse(state, "1", "身份证照片不清晰");
        Activity tips = merchantEntry(main);
        List<String> shown = ShopTestSupport.shownTexts(root(tips));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("审核未通过", "身份证照片不清晰", "重新提交")));
        ShopTestSupport.tap(root(tips), R.id.tv_seller_recommit);
        assertEquals(RZ_FreeOpenShopActivity.class, ShopTestSupport.next(tips).getClass());
    }

    // ---- the seller center and the shop's settings ----

    @Test
    public void theSellerCenterShowsTheShopsFigures() throws Exception {
        // Of the four orders only this one is paid and for goods of shop 1; 114.00 below is its
        // money as paidOrder computes it, and 3 matches the orders for goods of shop 1 whatever
        // their state.
        paidOrder(state, "1", "1", 2);
        paidOrder(state, "1", "3", 1); // the other shop's
        paidOrder(state, "1", "2", 1).put("order_state", "1"); // not paid yet
        paidOrder(state, "1", "2", 1).put("order_state", "6"); // cancelled
        buyersShopPage(); // a guest's visit
        SellerCenterActivity center = sellerCenter();
        assertEquals("关注：128人", text(center, R.id.seller_center_gz));
        assertEquals("114.00", text(center, R.id.seller_center_zmoney));
        assertEquals("3", text(center, R.id.seller_center_todayorder));
        assertEquals("1", text(center, R.id.seller_center_todayfk));
        assertTrue(ShopTestSupport.shownTexts(root(center)).containsAll(Arrays.asList(
                "商品管理", "订单管理", "店铺设置")));
    }

    @Test
    public void theShopsNameIntroductionAvatarAndSignBoardAreSavedAndShownAgain() throws Exception {
        SellerCenterActivity center = sellerCenter();
        ShopTestSupport.tap(root(center), R.id.rl_seller_center_dpset);
        Seller_SellerSetActivity set = ShopTestSupport.next(center);
        // The settings screen loads the shop's info after it opens, so the test waits for the
        // current name.
        ShopTestSupport.idleUntil(() -> "优选生活馆".equals(text(set, R.id.tv_nick)));

        ShopTestSupport.tap(root(set), R.id.rl_information_nick);
        Seller_SetShopnameActivity name = ShopTestSupport.next(set);
        assertEquals("优选生活馆", text(name, R.id.et_info_nick));
        type(root(name), R.id.et_info_nick, "优选生活旗舰馆");
        // The right header button saves the edit and closes the screen.
        ShopTestSupport.tap(root(name), R.id.header_title_right_tv);
        ShopTestSupport.idleUntil(name::isFinishing);
        // Resuming the settings screen makes it load the shop again, which brings the new name.
        comeBack(set);
        ShopTestSupport.idleUntil(() -> "优选生活旗舰馆".equals(text(set, R.id.tv_nick)));

        ShopTestSupport.tap(root(set), R.id.rl_information_sex);
        Seller_SetShopdetailActivity intro = ShopTestSupport.next(set);
        type(root(intro), R.id.et_info_nick, "精选家居好物");
        ShopTestSupport.tap(root(intro), R.id.header_title_right_tv);
        ShopTestSupport.idleUntil(intro::isFinishing);
        // Counts merchant_index requests before resuming, so the wait below is for the reload
        // caused by resuming and not an earlier answer.
        int loaded = ShopTestSupport.requests("/personal_center/merchant_index");
        comeBack(set);
        ShopTestSupport.idleUntilAnswered("/personal_center/merchant_index", loaded + 1);
        ShopTestSupport.tap(root(set), R.id.rl_information_sex);
        assertEquals("精选家居好物", text(ShopTestSupport.next(set), R.id.et_info_nick));

        // This screen's chooser labels the gallery 相册, unlike the application screens' 选择相册.
        fromGallery(set, R.id.my_img_touxiang, "相册");
        ImageView avatar = (ImageView) set.findViewById(R.id.my_img_touxiang);
        ShopTestSupport.idleUntil(() -> showsPicture(avatar));
        String photos = MPermissions.getInstance(set).getSysImagePath();
        JSONObject shop = state.find("shops", "ds_id", "1").get(0);
        assertArrayEquals(saved(photos + "hrfc_seller_logo_pic.png"), served(shop.getString("ds_logo")));

        // rl_information_address opens the sign-board photo chooser; the camera photo is uploaded
        // as ds_sign_board.
        fromCamera(set, R.id.rl_information_address);
        ShopTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(saved(photos + "hrfc_seller_bg_pic.png"), served(shop.getString("ds_sign_board")));

        // Finishing the settings screen and resuming the center must show the new name, logo and
        // sign board together.
        set.finish();
        comeBack(center);
        ShopTestSupport.idleUntil(() -> "优选生活旗舰馆".equals(text(center, R.id.seller_center_name))
                && showsPicture((ImageView) center.findViewById(R.id.seller_center_img))
                && showsPicture((ImageView) center.findViewById(R.id.seller_center_bg)));
    }

    // ---- the shop's orders ----

    @Test
    public void theShopShipsAPaidOrderAndCancelsAnother() throws Exception {
        // Both orders are for goods of shop 1 (goods 1 twice, goods 2 once) and are paid; the
        // third is for another shop's goods and must stay out of the list, so its count is 2.
        JSONObject shipped = paidOrder(state, "1", "1", 2);
        JSONObject cancelled = paidOrder(state, "2", "2", 1);
        paidOrder(state, "1", "3", 1); // the other shop's
        SellerCenterActivity center = sellerCenter();
        ShopTestSupport.tap(root(center), R.id.rl_seller_center_ordergl);
        ShopOrderListActivity orders = ShopTestSupport.next(center);
        View list = orders.findViewById(R.id.shop_orders_lv);
        String shippedSn = "订单编号：" + shipped.getString("order_sn");
        String cancelledSn = "订单编号：" + cancelled.getString("order_sn");
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).containsAll(Arrays.asList(shippedSn, cancelledSn)));
        assertEquals(2, ((android.widget.ListView) list).getAdapter().getCount());
        assertTrue(ShopTestSupport.shownTexts(row(list, shippedSn)).containsAll(Arrays.asList(
                "购买人：张三", "电话：13800000001", "纯棉短袖T恤", "实付款:￥114.00", "发货", "退单")));

        // Shipping asks for the carrier and waybill number in a dialog confirmed with its commit
        // button.
        ShopTestSupport.tapText(row(list, shippedSn), "发货");
        View ship = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(ship, R.id.shop_et_com, "顺丰速运");
        type(ship, R.id.shop_et_sn, "SF1234567890");
        ShopTestSupport.tap(ship, R.id.commit);
        ShopTestSupport.idleUntil(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));
        // the buyer's order list reads state 3 as 待收货, with the carrier and the waybill number
        assertEquals("3", shipped.getString("order_state"));
        assertEquals("顺丰速运", shipped.getString("express_company"));
        assertEquals("SF1234567890", shipped.getString("oc_sn"));
        // A shipped order leaves the list of paid orders waiting to ship.
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(list).contains(shippedSn));

        ShopTestSupport.tapText(row(list, cancelledSn), "退单");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(ask).contains("确实要取消该订单吗？"));
        ShopTestSupport.tap(ask, R.id.commit);
        ShopTestSupport.idleUntil(() -> "您的订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling by the shop sets order_state "6", the same state the cancelled order in the
        // figures test uses.
        assertEquals("6", cancelled.getString("order_state"));

        // The shipped tab lists the order without the ship action, and the cancelled tab lists the
        // other one.
        ShopTestSupport.tap(root(orders), R.id.rb_seller_order_yfh);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains(shippedSn));
        assertFalse(ShopTestSupport.shownTexts(list).contains("发货"));
        ShopTestSupport.tap(root(orders), R.id.rb_seller_order_ytd);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains(cancelledSn));

        // its buyer (the logged-in user, who bought in the shop too) sees it cancelled, with its goods
        // and the actions of a cancelled order
        OrderListActivity mine = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(mine)).contains("不锈钢保温杯"));
        assertTrue(ShopTestSupport.shownTexts(row(mine.findViewById(R.id.orders_lv), "不锈钢保温杯"))
                .containsAll(Arrays.asList("已取消", "再来一单", "删除订单")));
    }

    // ---- the shop's goods ----

    @Test
    public void theShopListsItsGoodsTakesOneOffSaleAndDeletesOne() throws Exception {
        paidOrder(state, "1", "1", 2);
        SellerCenterActivity center = sellerCenter();
        ShopTestSupport.tap(root(center), R.id.rl_seller_center_goodgl);
        ShopGoodsListActivity goods = ShopTestSupport.next(center);
        View list = goods.findViewById(R.id.goods_lv);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains("纯棉短袖T恤"));
        // Seven rows are shop 1's goods; the count excludes goods of other shops in the seed.
        assertEquals(7, ((android.widget.ListView) list).getAdapter().getCount()); // not the other shops'
        assertTrue(ShopTestSupport.shownTexts(row(list, "纯棉短袖T恤")).containsAll(Arrays.asList(
                "￥59.00", "已售 2", "库存 100")));

        ShopTestSupport.tapText(row(list, "不锈钢保温杯"), "下架");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(ask).contains("确实要下架该商品吗？"));
        ShopTestSupport.tap(ask, R.id.commit);
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(list).contains("不锈钢保温杯"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        // Taking goods off sale sets g_state "0" on its row.
        assertEquals("0", state.find("goods", "g_id", "2").get(0).getString("g_state"));
        // the buyers' shop page no longer lists it
        assertFalse(ShopTestSupport.shownTexts(root(buyersShopPage())).contains("不锈钢保温杯"));

        ShopTestSupport.tapText(row(list, "休闲运动短裤"), "删除");
        ShopTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commit);
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(list).contains("休闲运动短裤"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(state.find("goods", "g_id", "6").isEmpty());
        // Seven rows less the one taken off sale and the one deleted leaves five.
        assertEquals(5, ((android.widget.ListView) list).getAdapter().getCount());
    }

    @Test
    public void goodsGoneMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        SellerCenterActivity center = sellerCenter();
        ShopTestSupport.tap(root(center), R.id.rl_seller_center_goodgl);
        ShopGoodsListActivity goods = ShopTestSupport.next(center);
        View list = goods.findViewById(R.id.goods_lv);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains("不锈钢保温杯"));
        state.rows("goods").removeIf(g -> "2".equals(g.optString("g_id"))); // deleted on another phone
        ShopTestSupport.tapText(row(list, "不锈钢保温杯"), "删除");
        ShopTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commit);
        // The delete is refused and the toast shows the message from the server's answer.
        ShopTestSupport.idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- steps and helpers ----

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly on the view, with no key events, as the screens read it only on
     * submit.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Drops the record of what the screen started (a permission request, the gallery, the camera). */
    static void forgetStarted(Activity a) {
        // Each call removes one recorded start, so the loop empties the record; callers use it
        // before a tap so a later peek sees only what that tap started.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The "my" tab's 商户中心: the screen the merchant's state opens. */
    static Activity merchantEntry(MainActivity main) {
        Activity my = AccountTest.openMyTab(main);
        // Clears what opening the tab started, so the wait below reacts only to the entry's own
        // start.
        forgetStarted(my);
        ShopTestSupport.tap(root(my), R.id.ll_person_shzx);
        // The entry may start its screen only once an answer has come, so the test waits until
        // something has been started.
        ShopTestSupport.idleUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
        return ShopTestSupport.next(my);
    }

    /** The seed's merchant (user 2, shop 1 优选生活馆) opens the seller center. */
    static SellerCenterActivity sellerCenter() {
        // Logging in as user 2 with their own password makes the entry open the seller center; the
        // cast fails if it opens another screen.
        SellerCenterActivity center = (SellerCenterActivity) merchantEntry(ShopTestSupport.logIn("13800000002", "654321"));
        ShopTestSupport.idleUntil(() -> "优选生活馆".equals(text(center, R.id.seller_center_name)));
        return center;
    }

    /** The buyers' page of shop 1, as a goods detail opens it, once its info and goods have come. */
    static HRFC_ShopDetailActivity buyersShopPage() {
        // The shop id is passed under g_shopid, the extra a goods detail sets when opening the
        // shop page.
        HRFC_ShopDetailActivity page = Robolectric.buildActivity(HRFC_ShopDetailActivity.class,
                new Intent().putExtra("g_shopid", "1")).setup().get();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(page)).containsAll(Arrays.asList("优选生活馆", "纯棉短袖T恤")));
        return page;
    }

    /** The user is back on the screen (it resumes) after the one it opened has closed. */
    static void comeBack(Activity a) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing then resuming runs the screen's resume step again, as happens when the screen
        // above it closes.
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
    }

    /** The free-open-shop form filled in, with a logo picked in the gallery. */
    static void fillShop(RZ_FreeOpenShopActivity open, String name) throws Exception {
        // The gallery's default Uri is MediaStore's external images one.
        fillShop(open, name, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The same, with the logo handed back under the given provider's Uri. */
    static void fillShop(RZ_FreeOpenShopActivity open, String name, Uri provider) throws Exception {
        View root = root(open);
        type(root, R.id.et_freeopenshop_sellername, name);
        type(root, R.id.et_freeopenshop_sellerdetail, "好物小店");
        type(root, R.id.et_freeopenshop_sellerusername, "小明");
        type(root, R.id.et_freeopenshop_dpsj, "13800000001");
        fromGallery(open, R.id.goods_list_img, "选择相册", provider);
    }

    /** Submits the form, accepts the agreement as a person's or a company's shop: the scope step. */
    static RZ_SelectBusinessAboutActivity agree(RZ_FreeOpenShopActivity open, boolean company) {
        ShopTestSupport.tap(root(open), R.id.tv_freeopenshop_commit);
        RZ_SellerHTActivity ht = ShopTestSupport.next(open);
        // The radio button chooses between a company's and a person's application before the
        // agreement is accepted.
        ShopTestSupport.tap(root(ht), company ? R.id.radiobtn_comp : R.id.radiobtn_per);
        ShopTestSupport.tap(root(ht), R.id.checkBox_dadang);
        ShopTestSupport.tap(root(ht), R.id.tv_dadang_next);
        return ShopTestSupport.next(ht);
    }

    /** Opens the scope list of a slot and taps a scope in it. */
    static void pickScope(Activity scope, int slot, String name) {
        ShopTestSupport.tap(root(scope), slot);
        // The scope list opens as a popup window, so it is read from the latest popup rather than
        // the screen.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains(name));
        ShopTestSupport.tapText(list, name);
    }

    /** Sends the application: the screen goes back to MainActivity's "my" tab (status 3). */
    static void submitted(Activity screen, int button) {
        forgetStarted(screen);
        ShopTestSupport.tap(root(screen), button);
        ShopTestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The default 0 makes the check fail when no status extra was put.
        assertEquals(3, back.getIntExtra("status", 0));
    }

    /** Taps the photo view; the user grants the camera and storage when asked; the chooser shows. */
    static View photoChooser(Activity a, int photoView) {
        // The state is read before the tap, so a request is only answered when the permission was
        // not yet held.
        boolean granted = a.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        ShopTestSupport.tap(root(a), photoView);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (!granted && asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // new int[n] is filled with zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        Dialog chooser = ShadowDialog.getLatestDialog();
        return chooser.getWindow().getDecorView();
    }

    /**
     * Counts pictures across all tests in the run; each new picture takes the next number, so no
     * file or Uri is reused.
     */
    private static int pictures;

    /** A PNG picture of the given size written at f. */
    static File picture(File f, int width, int height) throws Exception {
        f.getParentFile().mkdirs();
        // A blank image of the given size, large enough for the app to decode and rescale.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The user picks a picture in the gallery, which hands back its content Uri. */
    static void fromGallery(Activity a, int photoView, String galleryText) throws Exception {
        fromGallery(a, photoView, galleryText, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The same, with the picture handed back under the given provider's Uri. */
    static void fromGallery(Activity a, int photoView, String galleryText, Uri provider) throws Exception {
        ShopTestSupport.tapText(photoChooser(a, photoView), galleryText);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The same number names the file and ends the Uri, so the provider's id and the written
        // file belong together.
        picture(Gallery.file(++pictures), 300, 200);
        Uri uri = ContentUris.withAppendedId(provider, pictures);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        forgetStarted(a);
    }

    /** The user takes a photo: the camera writes it where the app asked (EXTRA_OUTPUT). */
    static void fromCamera(Activity a, int photoView) throws Exception {
        ShopTestSupport.tapText(photoChooser(a, photoView), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider shares the external storage under "external"
        picture(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())), 400, 300);
        // No data comes back because the camera writes to the EXTRA_OUTPUT file instead.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        forgetStarted(a);
    }

    static byte[] saved(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The file at the server's address, as a picture view loads it. */
    static byte[] served(String url) throws Exception {
        // Opens the stored address and reads it to the end; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The view shows a loaded picture: not its loading or error picture (120 px, 320 px wide). */
    static boolean showsPicture(ImageView view) {
        Drawable d = view.getDrawable();
        return view.isShown() && d instanceof BitmapDrawable && d.getIntrinsicWidth() != 120 && d.getIntrinsicWidth() != 320;
    }

    /** The shown list row holding the text. */
    static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
        // Only the child views laid out now are searched, so the row must be on screen.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (ShopTestSupport.shownTexts(rows.getChildAt(i)).contains(text))
                return rows.getChildAt(i);
        throw new AssertionError("no row shows " + text + ": " + ShopTestSupport.shownTexts(list));
    }

    /** User uid's order of num of goods gid, as placed and then paid (the pay services stand in unpaid). */
    static JSONObject paidOrder(State state, String uid, String gid, int num) throws Exception {
        JSONObject g = state.find("goods", "g_id", gid).get(0);
        // money is (price − reduction) × num at two decimals: price 10.50, reduction 0.50 and num
        // 3 give 30.00; setScale(2) without rounding throws if more decimals would be needed.
        String money = new BigDecimal(g.getString("g_price")).subtract(new BigDecimal(g.getString("g_reduce_price")))
                .multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString();
        // order_state "2" marks it paid, and addtime is the current second, so each order carries
        // the time it was added.
        JSONObject order = state.add("orders", "order_id", new JSONObject().put("ui_id", uid).put("order_state", "2")
                .put("goods_money", money).put("postage", "0.00").put("order_money", money).put("consignee", "张三")
                .put("mobile", "13800000001").put("addtime", String.valueOf(Instant.now().getEpochSecond())));
        // order_sn is a fixed prefix followed by the id State assigned, so each order gets its own
        // number.
        order.put("order_sn", "20240501" + order.getString("order_id"));
        // The goods row links the order through order_id and copies the goods' name, prices and
        // picture, with shop_id taken from g_shopid.
        state.add("order_goods", "og_id", new JSONObject().put("order_id", order.get("order_id"))
                .put("og_goods_id", gid).put("og_goods_name", g.get("g_name")).put("og_goods_number", String.valueOf(num))
                .put("og_goods_price", g.get("g_price")).put("og_reduce_price", g.get("g_reduce_price"))
                .put("og_goods_price_sum", money).put("good_pic", g.get("g_img")).put("shop_id", g.get("g_shopid")));
        return order;
    }
}
