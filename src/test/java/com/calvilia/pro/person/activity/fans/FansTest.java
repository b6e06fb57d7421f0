/*
 * Checks the fans screen reached from the "my" tab: the all, direct and referred lists with their
 * counts, and paging of the all list by pulling up. Both tests log in the same seeded account. The
 * paging test first adds fifteen users with referee_id 1 to the server's State, which raises the
 * count from 3 to 18, so that the list needs two pages. pullUp finds the scroll view and the
 * pull-to-refresh layout above a list, scrolls to the end, drags, and then advances the main
 * looper past the screen's delay.
 */
package com.calvilia.pro.person.activity.fans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.R;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The "my" tab's 我的粉丝: all, direct and referred fans, 15 a page. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

    private State state;

    @Before
    public void setUp() {
        state = ShopTestSupport.startApp().state();
    }

    @Test
    public void allDirectAndReferredFansAreListed() {
        Person_FansActivity fans = openFans();
        View root = fans.getWindow().getDecorView();
        // The all tab loads first, and waiting on its count text makes sure its list is filled
        // before it is read.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("共有 3 个粉丝"));
        List<String> all = ShopTestSupport.shownTexts(fans.findViewById(R.id.lv_person_fans_all));
        // The all list mixes direct and referred fans, and it shows a fan's status text such as
        // 未支付.
        assertTrue(all.toString(), all.containsAll(List.of("陈晨", "13800000005", "未支付", "赵强", "李娜")));

        // The direct tab counts 2 and leaves out the referred fan; the referred tab below counts 1
        // and leaves out a direct one.
        ShopTestSupport.tap(root, R.id.fans_tv_zs);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("共有 2 个直属粉丝"));
        List<String> direct = ShopTestSupport.shownTexts(fans.findViewById(R.id.lv_person_fans_zs));
        assertTrue(direct.toString(), direct.containsAll(List.of("赵强", "李娜")) && !direct.contains("陈晨"));

        ShopTestSupport.tap(root, R.id.fans_tv_tj);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("共有 1 个推荐粉丝"));
        List<String> referred = ShopTestSupport.shownTexts(fans.findViewById(R.id.lv_person_fans_tj));
        assertTrue(referred.toString(), referred.contains("陈晨") && !referred.contains("李娜"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        // Adds 粉丝1 to 粉丝15 with mobiles padded to eleven digits (i = 7 gives 13900000107, i = 12
        // gives 13900000112) and with addtime falling as i grows.
        for (int i = 1; i <= 15; i++) {
            state.add("users", "ui_id", new JSONObject().put("mobile", "139000001" + (i < 10 ? "0" : "") + i)
                    .put("password", "123456").put("ui_nickname", "粉丝" + i).put("ui_pic", "")
                    .put("referral_code", "3000000" + i).put("referee_id", "1").put("corp_id", "")
                    .put("addtime", String.valueOf(1700000000L - i)));
        }
        // With 18 fans and 15 to a page, the first page reaches 粉丝12 but not 粉丝13, and the next
        // pull brings the remaining three.
        Person_FansActivity fans = openFans();
        View list = fans.findViewById(R.id.lv_person_fans_all);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains("粉丝12"));
        assertTrue(ShopTestSupport.shownTexts(fans.getWindow().getDecorView()).contains("共有 18 个粉丝"));
        assertFalse(ShopTestSupport.shownTexts(list).contains("粉丝13"));

        // The second pull-up appends the last three fans while keeping the earlier rows; the
        // no-more footer is not shown yet.
        pullUp(list);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains("粉丝15"));
        assertTrue(ShopTestSupport.shownTexts(list).containsAll(List.of("陈晨", "粉丝1", "粉丝13")));
        assertFalse(ShopTestSupport.shownTexts(list).contains("没有更多了"));

        // A third pull-up finds nothing more, so the footer reads 没有更多了.
        pullUp(list);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(list).contains("没有更多了"));
        assertTrue(ShopTestSupport.shownTexts(list).containsAll(List.of("陈晨", "粉丝15")));
    }

    /**
     * Always opens the fans screen of the first seeded account.
     */
    private static Person_FansActivity openFans() {
        Activity my = AccountTest.openMyTab(ShopTestSupport.logIn("13800000001", "123456"));
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.ll_person_fans);
        return ShopTestSupport.next(my);
    }

    /** Scrolls the list's page to its end and drags it up past the footer, as a finger does. */
    static void pullUp(View list) {
        // Both ancestors must exist: ancestor returns null when none is found, and the scroll call
        // would then throw a NullPointerException.
        ScrollView scroll = (ScrollView) ancestor(list, ScrollView.class);
        PullToRefreshLayout layout = (PullToRefreshLayout) ancestor(list, PullToRefreshLayout.class);
        // Integer.MAX_VALUE reaches the bottom because ScrollView clamps the offset to its content
        // height.
        scroll.scrollTo(0, Integer.MAX_VALUE);
        // Drags from y 400 to y 100, an upward move of 300 px.
        ShopTestSupport.drag(layout, 400, 100);
        // the screen asks for the next page 100 ms after the pull
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Walks up the parents and returns the nearest one of the given type, or null if the root is
     * reached first.
     */
    private static ViewParent ancestor(View view, Class<?> type) {
        ViewParent p = view.getParent();
        while (p != null && !type.isInstance(p)) {
            p = p.getParent();
        }
        return p;
    }
}
