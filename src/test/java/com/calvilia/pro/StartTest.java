/*
 * Checks the launcher's two paths and MainActivity's tabs. A first launch lands on GuideActivity,
 * whose button on the last page finishes it and opens MainActivity on the home tab, while openMain
 * reaches MainActivity directly. MainActivity hosts its tabs as child activities in its
 * LocalActivityManager, so the tests read the current tab's class or decor view from there.
 * Screens that load from the server are awaited with idleUntil instead of being asserted at once.
 */
package com.calvilia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calvilia.pro.cat.activity.HRFC_CatActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsListActivity;

import com.calvilia.pro.home.activity.HRFC_HomeActivity;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From the launcher to the four tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ShopTestSupport.startApp();
    }

    @Test
    public void firstRunGoesFromTheSplashThroughTheGuideToTheHomeTab() {
        Activity guide = ShopTestSupport.launch();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // The guide's button sits on its last page, so the pager moves to index count - 1 before
        // the tap.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShopTestSupport.tap(pager, R.id.guide_item_btn);
        assertTrue(guide.isFinishing());
        MainActivity main = ShopTestSupport.next(guide);
        // After the guide, the current child activity is the home tab.
        assertEquals(HRFC_HomeActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void laterRunGoesFromTheSplashStraightToMain() {
        assertEquals(HRFC_HomeActivity.class, ShopTestSupport.openMain().getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void cartAndMyTabsOpenTheLoginScreenWhileNobodyIsLoggedIn() {
        MainActivity main = ShopTestSupport.openMain();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottombar);
        // Bar children 2 and 3 are the cart and "my" tabs.
        for (int tab = 2; tab <= 3; tab++) {
            bar.getChildAt(tab).performClick();
            // The tab does not switch; it starts LoginActivity and leaves child 0, the home tab,
            // selected and current.
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(bar.getChildAt(0).isSelected());
            assertEquals(HRFC_HomeActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        }
    }

    @Test
    public void homeTabShowsTheStandInsGoodsAndShops() {
        View home = ShopTestSupport.openMain().getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        // Goods and shop names arrive asynchronously, so the test waits until all three show.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(home).containsAll(
                Arrays.asList("无线蓝牙耳机", "优选生活馆", "耳机音箱")));
    }

    @Test
    public void categoryTabListsTheCategoriesAndOpensTheGoodsListOfOne() {
        MainActivity main = ShopTestSupport.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(1).performClick();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(HRFC_CatActivity.class, tab.getClass());
        View screen = tab.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(screen).containsAll(
                Arrays.asList("推荐分类", "服饰鞋包", "数码家电", "男装", "耳机音箱")));
        // Choosing the second top-level category replaces the sub-category list.
        ShopTestSupport.tapText(screen, "数码家电");
        // The test waits until 男装, a sub-category of the first top-level category, is gone, so the
        // next tap hits the new list.
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(screen).contains("男装"));
        ShopTestSupport.tapText(screen, "耳机音箱");
        HRFC_GoodsListActivity list = ShopTestSupport.next(tab);
        // The goods list receives its category ids through the cid1 and cid2 extras, here 3 and 7.
        assertEquals("3", list.getIntent().getStringExtra("cid1"));
        assertEquals("7", list.getIntent().getStringExtra("cid2"));
    }
}
