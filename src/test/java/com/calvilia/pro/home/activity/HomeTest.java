/*
 * Robolectric tests that drive the home tab inside MainActivity against the server that
 * ShopTestSupport.startApp returns, and check which activity each tap starts and with which
 * extras. Taps are followed by started(), which takes the next intent from the home activity's
 * shadow queue, so the asserts in a test follow the order of the taps. tapBanner, badge and backTo
 * reach views and lifecycle steps that have no direct id or call. Some tests change the server's
 * rows first, or in the middle of a test, and then wait until the screen shows the change.
 */
package com.calvilia.pro.home.activity;

import static com.calvilia.pro.home.activity.HomeScreens.screen;
import static com.calvilia.pro.home.activity.HomeScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_CatActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsListActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.ew.view.CaptureActivity;
import com.calvilia.pro.person.activity.HRFC_WebActivity;
import com.calvilia.pro.person.activity.MsgCenterActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home tab: its page from the stand-in, what its parts open, the message icon, the update offer, scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set again before every test; tests read or change the rows the app loads through its
     * state().
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** The class and extras of what the activity started last. */
    private static Intent started(Activity from) {
        // getNextStartedActivity takes the oldest intent not yet read from the queue, so two calls
        // in a row return two different starts. A null means the tap started nothing, and the
        // assert reports it with the activity's class name rather than failing later on a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(from.getClass().getSimpleName() + " started nothing", intent != null);
        return intent;
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        // The intent carries only a ComponentName, so the check compares class names rather than
        // Class objects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Taps the banner the carousel shows, after moving it to page (1 = the first ad). */
    private static void tapBanner(Activity home, int page) {
        View carousel = home.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
        // The carousel fragment's root is a ViewGroup whose first child is taken to be the pager.
        ViewPager pager = (ViewPager) ((ViewGroup) carousel).getChildAt(0);
        // With smoothScroll false the pager jumps at once, so its scroll offset is final before
        // the children are searched.
        pager.setCurrentItem(page, false);
        // The pager also keeps neighbouring pages as children, so the page on screen is the one
        // whose left edge equals the scroll offset. With page 1 and a pager width of w, for
        // example, scrollX is w and the child laid out at left w is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                child.performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, for example before the pager has
        // laid out any pages.
        throw new AssertionError("no banner shown");
    }

    /** The unread-count badge over the message icon. */
    private static TextView badge(Activity home) {
        // The badge has no id of its own here: it is the second child of the message icon's
        // parent, so reordering that box breaks this lookup.
        ViewGroup box = (ViewGroup) home.findViewById(R.id.linear_goods_list_pb).getParent();
        return (TextView) box.getChildAt(1);
    }

    /** Back on MainActivity after a screen over it closed: it and its current tab resume. */
    private static void backTo(MainActivity main) {
        // The private mInstrumentation field of Activity is read by reflection. Pausing and then
        // resuming through it runs MainActivity's lifecycle callbacks, so the screen reloads after
        // a login started elsewhere.
        android.app.Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
    }

    @Test
    public void homePageShowsTheStandInsChannelsThemesGoodsAndShopsAndOpensThem() throws Exception {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        // waitFor returns only once every one of these texts is shown, so the taps below act on a
        // fully loaded page.
        HomeScreens.waitFor(home, "服饰鞋包", "家居生活", "数码家电", "美食生鲜", "保温杯壶", "冬日暖心好物",
                "耳机音箱", "聆听好声音", "纯棉短袖T恤", "优选生活馆", "数码科技旗舰店");

        tapRow(home.findViewById(R.id.rv_list_good_goods), "便携蓝牙音箱");
        // A goods row opens goods 5; openedGoods checks the activity that the tap started.
        HomeScreens.openedGoods(home, "5");
        tapRow(home.findViewById(R.id.rv_list_good_shop), "数码科技旗舰店");
        Intent shop = started(home);
        assertStarted(HRFC_ShopDetailActivity.class, shop);
        // The shop's id travels as a String extra, so it is compared with "2" and not with a
        // number.
        assertEquals("2", shop.getStringExtra("g_shopid"));
        ShopTestSupport.tap(screen(home), R.id.linear_home_zhuti2);
        Intent theme = started(home);
        // The second theme block carries both the category id and its name as extras.
        assertStarted(ZTJActivity.class, theme);
        assertEquals("7", theme.getStringExtra("cat_id"));
        assertEquals("耳机音箱", theme.getStringExtra("cat_name"));
        ShopTestSupport.tap(screen(home), R.id.home_zszx_layout);
        Intent channel = started(home);
        // Each channel block sends its category id in cat_id; this one sends "1".
        assertStarted(ZSZXActivity.class, channel);
        assertEquals("1", channel.getStringExtra("cat_id"));
        ShopTestSupport.tap(screen(home), R.id.tv_9to9prices);
        assertStarted(TodaySaleActivity.class, started(home));
    }

    @Test
    public void bannersOpenTheWebPageWithItsTitleOrTheGoodsAsTheirDataSays() {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        // Banner 1 opens a web page, and banner 2 below opens goods 3, so the banner's data
        // decides what a tap starts.
        tapBanner(home, 1);
        Intent web = started(home);
        assertStarted(HRFC_WebActivity.class, web);
        assertEquals("about:blank", web.getStringExtra("kindUrl"));
        tapBanner(home, 2);
        HomeScreens.openedGoods(home, "3");

        // The web screen is built from the exact intent the banner sent, so it runs with the
        // banner's extras; setup creates, starts and resumes it.
        HRFC_WebActivity page = org.robolectric.Robolectric.buildActivity(HRFC_WebActivity.class, web).setup().get();
        assertTrue(ShopTestSupport.shownTexts(screen(page)).contains("示例商城"));
        WebView view = (WebView) page.findViewById(R.id.micro_media_webView);
        // The shadow records the last URL the WebView was asked to load, which here is the kindUrl
        // extra.
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        ShopTestSupport.tap(screen(page), R.id.header_title_left_linear);
        assertTrue(page.isFinishing());
    }

    @Test
    public void moduleIconsOpenTheirChannelsAndTheLastSwitchesToTheCategoryTab() {
        MainActivity main = ShopTestSupport.openMain();
        HRFC_HomeActivity home = HomeScreens.home(main);
        View modules = home.findViewById(R.id.no_gv_list_8);
        // Waiting for the last module's label makes sure the grid has all its rows before any of
        // them is tapped.
        HomeScreens.waitFor(home, "全部分类");

        tapRow(modules, "服饰鞋包");
        Intent list = started(home);
        assertStarted(HRFC_GoodsListActivity.class, list);
        // A first-level module sends its id in cid1 and "0" in cid2. A second-level one, such as
        // the headphone module below, sends cid1 "0" and its id 7 in cid2.
        assertEquals("1", list.getStringExtra("cid1"));
        assertEquals("0", list.getStringExtra("cid2"));
        tapRow(modules, "耳机音箱");
        list = started(home);
        assertEquals("0", list.getStringExtra("cid1"));
        assertEquals("7", list.getStringExtra("cid2"));
        tapRow(modules, "家居生活");
        Intent channel = started(home);
        // Rows of the same grid can open different activities; this row opens QQGActivity and the
        // next one opens ZTJActivity.
        assertStarted(QQGActivity.class, channel);
        assertEquals("2", channel.getStringExtra("cat_id"));
        tapRow(modules, "保温杯壶");
        Intent theme = started(home);
        assertStarted(ZTJActivity.class, theme);
        assertEquals("6", theme.getStringExtra("cat_id"));

        tapRow(modules, "全部分类");
        // The last module starts no activity. Instead it switches MainActivity's local activity
        // manager to the category tab and selects the bar's second button.
        assertEquals(HRFC_CatActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(1).isSelected());
    }

    @Test
    public void pullingTheHomePageDownShowsWhatIsNewOnTheStandIn() throws Exception {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        // Goods 6 starts out off the page.
        assertFalse(ShopTestSupport.shownTexts(screen(home)).contains("休闲运动短裤"));
        // Setting g_recom on goods 6 in the server's rows happens after the first load, so the app
        // can only see it by asking again.
        server.state().find("goods", "g_id", "6").get(0).put("g_recom", "1");
        // Pulling down makes the home request its data again; waitFor then sees goods 6.
        HomeScreens.pullDown(home);
        HomeScreens.waitFor(home, "休闲运动短裤");
    }

    @Test
    public void messageIconAsksToLogInThenOpensTheMessagesAndShowsTheUnreadCount() {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        ShopTestSupport.tap(screen(home), R.id.linear_goods_list_pb);
        // With nobody logged in, the message icon starts the login screen and the unread badge
        // stays hidden.
        assertStarted(LoginActivity.class, started(home));
        assertFalse(badge(home).isShown());

        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        // Resuming MainActivity after the login makes the home request the unread count for the
        // new user.
        backTo(main);
        HRFC_HomeActivity loggedIn = HomeScreens.home(main);
        ShopTestSupport.idleUntil(() -> badge(loggedIn).isShown());
        // User 1 has two unread messages in the server's rows.
        assertEquals("2", badge(loggedIn).getText().toString());
        ShopTestSupport.tap(screen(loggedIn), R.id.linear_goods_list_pb);
        assertStarted(MsgCenterActivity.class, started(loggedIn));
    }

    @Test
    public void aUserWithoutUnreadMessagesSeesNoBadge() {
        MainActivity main = ShopTestSupport.logIn("13800000002", "654321");
        backTo(main);
        // Waits until the unread-count request has had one answer, so the hidden badge is checked
        // after the count came back and not before it was asked for.
        ShopTestSupport.idleUntilAnswered("/personal_center/get_new_msg_num", 1);
        assertFalse(badge(HomeScreens.home(main)).isShown());
    }

    /** The update offer, when it is shown. */
    private static Dialog updateOffer() {
        // getShownDialogs also lists dialogs that were dismissed, so only a dialog that is still
        // showing and has the update content view counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.umeng_update_content) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheStandInIsOfferedAsAnUpdate() throws Exception {
        // A versions row with version_code 2 is added before the app opens, so the version check
        // made on opening finds it.
        server.state().add("versions", "id", new JSONObject().put("type", "2").put("version_code", "2")
                .put("version_name", "1.1").put("download_url", "").put("update_log", "修复了一些问题"));
        HomeScreens.home(ShopTestSupport.openMain());
        ShopTestSupport.idleUntil(() -> updateOffer() != null);
        // The dialog's decor view holds every text the offer shows.
        View offer = updateOffer().getWindow().getDecorView();
        assertTrue(ShopTestSupport.shownTexts(offer).containsAll(java.util.Arrays.asList("修复了一些问题", "立即更新")));
        // The home asks for a forced update: it has no cancel.
        assertFalse(offer.findViewById(R.id.umeng_update_id_cancel).isShown());
    }

    @Test
    public void theAppsOwnVersionOffersNoUpdate() {
        HomeScreens.home(ShopTestSupport.openMain());
        // Waits for one answer from the version endpoint, so a missing offer means the answer
        // offered nothing rather than that it had not come yet.
        ShopTestSupport.idleUntilAnswered("/personal_center/version", 1);
        assertEquals(null, updateOffer());
    }

    @Test
    public void scanOpensTheCaptureScreenWhichSaysThereIsNoCamera() {
        HRFC_HomeActivity home = HomeScreens.home(ShopTestSupport.openMain());
        // The scan icon's view has the id linear_goods_list_back.
        ShopTestSupport.tap(screen(home), R.id.linear_goods_list_back);
        CaptureActivity capture = ShopTestSupport.next(home);
        assertTrue(ShopTestSupport.shownTexts(screen(capture)).contains("没有可用的摄像头，无法扫码"));
        // The capture screen's back text finishes it.
        ShopTestSupport.tapText(screen(capture), "返回");
        assertTrue(capture.isFinishing());
    }
}
