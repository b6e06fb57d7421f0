package com.calvilia.pro.cat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing by category: the category tab opens the goods list, sorted, filtered, paged and searched. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    @Before
    public void setUp() {
        ShopTestSupport.startApp();
    }

    /** From the category tab: the first-level category, then the sub-category's goods list, loaded. */
    static HRFC_GoodsListActivity openCategory(MainActivity main, String first, String second) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(1).performClick();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        View screen = tab.getWindow().getDecorView();
        // Each level's entries load from the server, so the test waits for them before tapping.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(screen).contains(first));
        ShopTestSupport.tapText(screen, first);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(screen).contains(second));
        ShopTestSupport.tapText(screen, second);
        HRFC_GoodsListActivity list = ShopTestSupport.next(tab);
        // The list counts as loaded once its grid shows at least one name.
        ShopTestSupport.idleUntil(() -> !names(list).isEmpty());
        return list;
    }

    /** The goods names the list's grid shows, in order. */
    static List<String> names(Activity list) {
        return names(list, R.id.goods_gv);
    }

    /** The goods names the grid with this id shows, in order. */
    static List<String> names(Activity screen, int gridId) {
        List<String> names = new ArrayList<>();
        ViewGroup grid = (ViewGroup) screen.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gif_exchange_name)).getText().toString());
        }
        return names;
    }

    /** Taps the grid's goods with the given name, as a user taps a cell. */
    static void tapGoods(Activity list, String name) {
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.goods_gv);
        // The child index serves as both adapter position and id, which holds while the grid shows
        // from its first item.
        int position = names(list).indexOf(name);
        assertTrue(name + " is not shown", position >= 0);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Runs the main looper until the list shows exactly these names (it reloads after each choice). */
    private static void waitForNames(Activity list, String... expected) {
        ShopTestSupport.idleUntil(() -> names(list).equals(Arrays.asList(expected)));
    }

    /** Scrolls the list to its end and pulls it up, as a user asks for the next page. */
    static void pullUp(Activity list) {
        ViewGroup refresh = (ViewGroup) list.findViewById(R.id.refresh_view);
        // The ScrollView inside is moved to its end, so the drag counts as pulling up at the
        // bottom.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ScrollView) {
                ScrollView scroll = (ScrollView) refresh.getChildAt(i);
                scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            }
        }
        ShopTestSupport.drag(refresh, 400, 100);
        // 200 ms on the main looper lets the pull's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aCategoryListsItsGoodsInStockPageByPageAndOpensOne() {
        HRFC_GoodsListActivity list = openCategory(ShopTestSupport.openMain(), "数码家电", "耳机音箱");
        // 推荐 first, then the rest; 10 to a page; 电脑音箱 has no stock and 有库存 is on
        List<String> first = names(list);
        // A page holds 10 goods.
        assertEquals(10, first.size());
        assertEquals(Arrays.asList("无线蓝牙耳机", "便携蓝牙音箱"), first.subList(0, 2));

        pullUp(list);
        // The second page adds one goods and leaves the first ten in place.
        ShopTestSupport.idleUntil(() -> names(list).size() == 11);
        assertEquals(first, names(list).subList(0, 10));
        assertFalse(names(list).contains("电脑音箱"));

        tapGoods(list, "便携蓝牙音箱");
        HRFC_GoodsDetailActivity detail = ShopTestSupport.next(list);
        // The goods id reaches the detail as the string extra "gid".
        assertEquals("5", detail.getIntent().getStringExtra("gid"));
    }

    @Test
    public void theSortsAndFiltersReloadTheList() {
        HRFC_GoodsListActivity list = openCategory(ShopTestSupport.openMain(), "数码家电", "耳机音箱");
        View root = list.getWindow().getDecorView();
        ShopTestSupport.tap(root, R.id.rl_price_radio);
        // Each price tap reloads a full page of 10 with a different goods first.
        ShopTestSupport.idleUntil(() -> names(list).size() == 10 && names(list).get(0).equals("入耳式有线耳机"));
        ShopTestSupport.tap(root, R.id.rl_price_radio);
        ShopTestSupport.idleUntil(() -> names(list).size() == 10 && names(list).get(0).equals("头戴式降噪耳机"));

        ShopTestSupport.tap(root, R.id.rb_xpyx);
        waitForNames(list, "游戏耳机", "儿童耳机");

        // the brand popup lists the category's brands; the chosen one replaces the lower filter
        ShopTestSupport.tap(root, R.id.rl_pp_radio);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(popup).containsAll(Arrays.asList("声悦", "乐听")));
        // A brand from outside this category is not offered.
        assertFalse(ShopTestSupport.shownTexts(popup).contains("优选"));
        ShopTestSupport.tapText(popup, "声悦");
        ShopTestSupport.tap(popup, R.id.tv_commit);
        waitForNames(list, "头戴式降噪耳机", "骨传导耳机", "智能音箱", "无线蓝牙耳机", "游戏耳机");
    }

    @Test
    public void aKeywordSearchesAllGoodsAndAnEmptyOneIsRefused() {
        HRFC_GoodsListActivity list = openCategory(ShopTestSupport.openMain(), "服饰鞋包", "男装");
        waitForNames(list, "纯棉短袖T恤", "休闲运动短裤");
        EditText search = (EditText) list.findViewById(R.id.search_input_et);

        // A blank keyword is refused before any request, so the toast is read at once.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的关键词", ShadowToast.getTextOfLatestToast());

        // The search covers all goods, not just the open category: five hits from elsewhere.
        search.setText("蓝牙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopTestSupport.idleUntil(() -> names(list).size() == 5);
        assertTrue(names(list).containsAll(Arrays.asList("无线蓝牙耳机", "便携蓝牙音箱", "运动蓝牙耳机", "迷你蓝牙音箱", "车载蓝牙音箱")));
        // a sort keeps to the search
        ShopTestSupport.tap(list.getWindow().getDecorView(), R.id.rl_price_radio);
        waitForNames(list, "迷你蓝牙音箱", "车载蓝牙音箱", "便携蓝牙音箱", "运动蓝牙耳机", "无线蓝牙耳机");
    }
}
