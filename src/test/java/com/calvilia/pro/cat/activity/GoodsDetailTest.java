/*
 * Drives the goods detail screen under Robolectric against a local server that setUp starts fresh
 * for each test. Every test reaches the detail of the same T-shirt through the category list with
 * openTShirt, then taps views, picks radio choices and idles the main looper until the expected
 * text, toast, popup or dialog appears. Results are checked three ways: on the shown views, in the
 * intents the activity starts, and in the rows the server state holds under footprints,
 * goods_collections and cart. The login helper decides whether the user is a guest, someone with
 * two cart lines, or someone with an empty cart.
 */
package com.calvilia.pro.cat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.home.activity.SearchActivity;
import com.calvilia.pro.photoview.demo.ImagePagerActivity;
import com.calvilia.pro.shop.activity.MyOrderActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The goods detail: pictures, price, attributes, comments, collect, share, its menu, cart and buy. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a new server, so cart, footprint and collection rows written by one test
        // never reach another; assertions read them back through server.state().
        server = ShopTestSupport.startApp();
    }

    /** From the category tab to the list of 服饰鞋包 / 男装, then the detail of 纯棉短袖T恤, loaded. */
    static HRFC_GoodsDetailActivity openTShirt(MainActivity main) {
        // The detail fills in after it opens, so idling until the goods name shows lets callers
        // start from a populated screen rather than the bare layout.
        HRFC_GoodsListActivity list = GoodsListTest.openCategory(main, "服饰鞋包", "男装");
        GoodsListTest.tapGoods(list, "纯棉短袖T恤");
        HRFC_GoodsDetailActivity detail = ShopTestSupport.next(list);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(detail)).contains("纯棉短袖T恤"));
        return detail;
    }

    /**
     * Searching from the decor view covers the whole window, not only the content frame.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The view must be a TextView; goods_num is an EditText, which is one, so it works here too.
     */
    private static String text(Activity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Checks the shown radio button with the text, as a user taps a choice. */
    static void choose(Activity activity, String text) {
        RadioButton button = radio(root(activity), text);
        assertNotNull(text + " is not shown", button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that skips subtrees not on screen, so a hidden button with
     * the same text is never returned; the first visible match wins.
     */
    private static RadioButton radio(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RadioButton && text.equals(((RadioButton) view).getText().toString())) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the server's answer to the last tap has been handled. */
    private static void waitForToast(String toast) {
        ShopTestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsThePicturesAndThePriceAndStockOfTheChosenCombination() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.openMain());
        List<String> texts = ShopTestSupport.shownTexts(root(detail));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("￥59.00", "￥99.00", "选择颜色：", "选择尺码：",
                "白色", "黑色", "M", "L", "50件", "1", "优选生活馆", "128 粉丝", "全部商品7", "浙江省 杭州市 西湖区", "自营")));
        // The picture pager is the first child of the cycle fragment's view; the T-shirt has two
        // pictures, hence two pages.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());

        // With M preselected, picking 黑色 selects the black M combination, whose price is 64.00 and
        // stock 20.
        choose(detail, "黑色");
        assertEquals("￥64.00", text(detail, R.id.goods_price));
        assertEquals("20件", text(detail, R.id.stock_num));
        // Two plus taps from the starting count of 1 give 3, and one minus gives 2.
        ShopTestSupport.tap(root(detail), R.id.right_add);
        ShopTestSupport.tap(root(detail), R.id.right_add);
        assertEquals("3", text(detail, R.id.goods_num));
        ShopTestSupport.tap(root(detail), R.id.left_subtra);
        assertEquals("2", text(detail, R.id.goods_num));
        // minus at 1 leaves the count at 1, so plus then gives 2
        ShopTestSupport.tap(root(detail), R.id.left_subtra);
        ShopTestSupport.tap(root(detail), R.id.left_subtra);
        assertEquals("1", text(detail, R.id.goods_num));
        ShopTestSupport.tap(root(detail), R.id.right_add);
        assertEquals("2", text(detail, R.id.goods_num));

        // Black L has no stock, so the count drops to 0 and plus cannot raise it above the stock.
        choose(detail, "L");
        assertEquals("0件", text(detail, R.id.stock_num));
        assertEquals("0", text(detail, R.id.goods_num));
        ShopTestSupport.tap(root(detail), R.id.right_add);
        assertEquals("0", text(detail, R.id.goods_num));
    }

    @Test
    public void theWebDetailAndTheCommentsWithTheirPhotos() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.openMain());
        // The info tab loads the goods' HTML with loadDataWithBaseURL, so the test compares the
        // data argument of the last such call.
        ShopTestSupport.tap(root(detail), R.id.excinfo_tv_info);
        WebView web = (WebView) detail.findViewById(R.id.detailinfo_webview);
        assertEquals("<p>100%纯棉，亲肤透气。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        ShopTestSupport.tap(root(detail), R.id.excinfo_tv_circle);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root(detail)).containsAll(
                Arrays.asList("颜色有点色差。", "面料很舒服，尺码标准。")));
        choose(detail, "有图");
        // The 有图 filter reloads the list asynchronously, so the test waits for the photo-less
        // comment to disappear before checking that the other one stays.
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(root(detail)).contains("颜色有点色差。"));
        assertTrue(ShopTestSupport.shownTexts(root(detail)).contains("面料很舒服，尺码标准。"));

        // The remaining comment has two photos; tapping the second opens the pager with both URLs,
        // starting on the tapped photo, so it shows 2/2.
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.noscroll_comment_gv);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).findViewById(R.id.gif_exchange_icon).performClick();
        ImagePagerActivity pager = ShopTestSupport.next(detail);
        assertEquals(2, pager.getIntent().getStringArrayListExtra("image_urls").size());
        assertTrue(ShopTestSupport.shownTexts(root(pager)).containsAll(Arrays.asList("2/2", "面料很舒服，尺码标准。")));
    }

    @Test
    public void aLoggedInUserLeavesAFootprintAndCollectsAndUncollectsTheGoods() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.logIn("13800000001", "123456"));
        // Opening the detail as a logged-in user records a footprint, and the newest one for uid 1
        // names goods 1.
        List<JSONObject> footprints = server.state().find("footprints", "uid", "1");
        assertEquals("1", footprints.get(footprints.size() - 1).optString("g_id"));
        ImageView icon = (ImageView) detail.findViewById(R.id.collect_icon);
        assertFalse(icon.isSelected());
        // The icon's selected state follows the toast, and the collection row is added here and
        // removed by the second tap.
        ShopTestSupport.tap(root(detail), R.id.collect_layout);
        waitForToast("收藏成功");
        assertTrue(icon.isSelected());
        assertEquals(1, server.state().find("goods_collections", "g_id", "1").size());

        ShopTestSupport.tap(root(detail), R.id.collect_layout);
        waitForToast("取消收藏");
        assertFalse(icon.isSelected());
        assertTrue(server.state().find("goods_collections", "g_id", "1").isEmpty());
    }

    @Test
    public void sharingHandsTheGoodsAndItsLinkToTheShareChooser() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.openMain());
        // Sharing starts a chooser whose wrapped intent carries the goods name and its link as
        // EXTRA_TEXT.
        ShopTestSupport.tap(root(detail), R.id.share_layout);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("纯棉短袖T恤") && shared.contains("https://shop.example.com/goods/1"));
    }

    @Test
    public void theHeaderMenuShowsItsThreePinnedIconsAndGoesHomeSearchesOrRefreshes() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.openMain());
        // The view count is read before refreshing so the wait below can detect when it changes.
        String views = text(detail, R.id.img_chinashop_xp);
        ShopTestSupport.tap(root(detail), R.id.header_title_right_img);
        // The menu is a popup window, so it is found through the shadow application rather than
        // the activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(menu).equals(Arrays.asList("首页", "搜索", "刷新")));
        ViewGroup rows = (ViewGroup) menu.findViewById(R.id.s_lv);
        String[] icons = {"pop_menu_home", "pop_menu_search", "pop_menu_refresh"};
        for (int i = 0; i < 3; i++) {
            final ImageView icon = (ImageView) rows.getChildAt(i).findViewById(R.id.imageView1);
            assertTrue(icon.isShown());
            // Each of the three rows must show its icon; the test also checks that consecutive
            // resource ids from a fixed base resolve to the three icon names in row order.
            assertEquals(icons[i], detail.getResources().getResourceEntryName(2131100170 + i));
            // the image loader replaces its placeholder with the bitmap decoded from drawable://<id>
            ShopTestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.img_default_ing);
        }

        // Refreshing reloads the detail from the server, which now reports 1502 views.
        ShopTestSupport.tapText(menu, "刷新");
        ShopTestSupport.idleUntil(() -> !text(detail, R.id.img_chinashop_xp).equals(views));
        assertEquals("浏览量：1502", text(detail, R.id.img_chinashop_xp));

        // For each action the menu is opened again and the latest popup fetched again, since a tap
        // acts on the popup that was just shown.
        ShopTestSupport.tap(root(detail), R.id.header_title_right_img);
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(again).contains("搜索"));
        ShopTestSupport.tapText(again, "搜索");
        assertEquals(SearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ShopTestSupport.tap(root(detail), R.id.header_title_right_img);
        View third = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(third).contains("首页"));
        // 首页 starts MainActivity and also finishes the detail.
        ShopTestSupport.tapText(third, "首页");
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void addingToTheCartShowsOnTheBadgesAndInTheServersCart() {
        // This user starts with two cart lines, so the header badge shows 2 once the count
        // arrives.
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        HRFC_GoodsDetailActivity detail = openTShirt(main);
        TextView badge = badgeOf(detail.findViewById(R.id.linear_header_left));
        ShopTestSupport.idleUntil(() -> shown(badge).equals("2"));

        // Black M with a count of 2 is added; the badge goes from 2 to 3 because it counts lines,
        // and the new line holds uid 1, goods 1 and num 2.
        choose(detail, "黑色");
        ShopTestSupport.tap(root(detail), R.id.right_add);
        ShopTestSupport.tap(root(detail), R.id.btn_addtocar);
        waitForToast("商品已加入购物车");
        ShopTestSupport.idleUntil(() -> shown(badge).equals("3"));
        List<JSONObject> lines = server.state().find("cart", "c_attr_id", "3");
        assertEquals(1, lines.size());
        JSONObject line = lines.get(0);
        assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(line.optString("uid"), line.optString("c_goodsid"),
                line.optString("num")));

        // the same goods and combination again adds to the line
        ShadowToast.reset();
        // Adding the same goods and combination again raises that line's num by 2, to 4, while the
        // user still has three lines; the assertion reads the same line object again and sees the
        // server's change to that row.
        ShopTestSupport.tap(root(detail), R.id.btn_addtocar);
        // The reset above clears the first identical toast, so this wait can only pass on the
        // second add's answer.
        waitForToast("商品已加入购物车");
        assertEquals("4", line.optString("num"));
        assertEquals(3, server.state().find("cart", "uid", "1").size());

        // the header's cart opens MainActivity (singleTask) on the cart tab, whose badge counts the lines
        ShopTestSupport.tap(root(detail), R.id.linear_header_left);
        // The intent is only recorded here; Robolectric does not bring MainActivity forward on its
        // own.
        Intent toCart = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toCart.getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // MainActivity, stopped under the other screens, gets the intent and comes back to the front
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.pause().stop();
        controller.newIntent(toCart).restart().resume();
        // Back on the main screen, the cart icon's badge shows the three lines, and the third
        // bottom-bar tab is selected.
        TextView mainBadge = badgeOf(main.findViewById(R.id.gmf_menu_linear_iv3));
        ShopTestSupport.idleUntil(() -> shown(mainBadge).equals("3"));
        assertTrue(((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).isSelected());
    }

    /** The badge BadgeView puts beside its target. */
    private static TextView badgeOf(View target) {
        // The badge is the second child of the target's parent.
        return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    /** The count the badge shows, "" when hidden. */
    private static String shown(TextView badge) {
        // isShown also checks the ancestors, so a badge inside a hidden parent reads as "".
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void buyNowOpensTheConfirmOrderScreenWithTheChosenGoods() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.logIn("13800000001", "123456"));
        // White L is attribute 2 with a stock of 30 and a count of 1; these become the extras of
        // the confirm-order intent.
        choose(detail, "L");
        ShopTestSupport.tap(root(detail), R.id.btn_buy);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("putid"));
        assertEquals("1", order.getStringExtra("goods_id"));
        assertEquals("2", order.getStringExtra("goods_attr"));
        assertEquals("1", order.getStringExtra("goods_number"));
        assertEquals("30", order.getStringExtra("nowcount"));
    }

    @Test
    public void aGuestIsSentToTheLoginScreenToCollectOrBuy() {
        HRFC_GoodsDetailActivity guest = openTShirt(ShopTestSupport.openMain());
        // The same account, collect and buy taps each send a guest to the login screen, and the
        // collect tap writes no row.
        for (int id : new int[]{R.id.collect_layout, R.id.btn_addtocar, R.id.btn_buy}) {
            ShopTestSupport.tap(root(guest), id);
            assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(server.state().find("goods_collections", "g_id", "1").isEmpty());
    }

    @Test
    public void theServerRefusesMoreThanTheStockAndTheClientAnEmptyQuantity() {
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.logIn("13800000001", "123456"));
        choose(detail, "黑色");
        choose(detail, "L");
        // Black L leaves the count at 0, so the client refuses at once and the toast can be
        // asserted without waiting.
        ShopTestSupport.tap(root(detail), R.id.btn_addtocar);
        assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());

        // Black M has a stock of 20: the first add of 20 succeeds, and a second would make 40,
        // which the server refuses, so the line keeps num 20.
        choose(detail, "M");
        ((EditText) detail.findViewById(R.id.goods_num)).setText("20");
        ShopTestSupport.tap(root(detail), R.id.btn_addtocar);
        waitForToast("商品已加入购物车");
        ShopTestSupport.tap(root(detail), R.id.btn_addtocar);
        waitForToast("库存不足");
        assertEquals("20", server.state().find("cart", "c_attr_id", "3").get(0).optString("num"));
    }

    @Test
    public void aGoodsTakenOffTheShelfShowsTheServersMessageAndClosesTheScreen() throws Exception {
        HRFC_GoodsListActivity list = GoodsListTest.openCategory(ShopTestSupport.openMain(), "服饰鞋包", "男装");
        // The goods is taken off the shelf after the list has loaded but before the tap, so the
        // list still shows it while the detail request finds it gone.
        server.state().first("goods", "g_id", "1").put("g_state", "0"); // its shop's 下架
        GoodsListTest.tapGoods(list, "纯棉短袖T恤");
        HRFC_GoodsDetailActivity detail = ShopTestSupport.next(list);
        ShopTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShopTestSupport
                .shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品不存在或已下架"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ShopTestSupport.shownTexts(dialog.getWindow().getDecorView()).contains("商品不存在或已下架"));
        // Confirming the dialog finishes the detail.
        ShopTestSupport.tap(dialog.getWindow().getDecorView(), R.id.commit);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theCartBadgeStaysHiddenForAnEmptyCart() {
        // This user's cart is empty; the check waits for both answers to the cart count request,
        // MainActivity's and then the detail's, so the badge's visibility is checked after the
        // detail has handled its answer.
        HRFC_GoodsDetailActivity detail = openTShirt(ShopTestSupport.logIn("13800000002", "654321"));
        ShopTestSupport.idleUntilAnswered("cart/get_cartgoodsnum", 2); // MainActivity's on its start, then the detail's
        assertEquals(View.GONE, badgeOf(detail.findViewById(R.id.linear_header_left)).getVisibility());
    }
}
