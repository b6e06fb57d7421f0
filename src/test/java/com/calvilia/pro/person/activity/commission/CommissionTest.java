package com.calvilia.pro.person.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.MyTabSteps;
import com.calvilia.pro.person.activity.zhye.BalanceEmbodyActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The "my" tab's 全部佣金: the sums, the purchase and promotion commission, withdrawing it. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with the app up and the seeded accounts and
        // orders in place.
        ShopTestSupport.startApp();
    }

    @Test
    public void theSumsAndBothCommissionListsAreShownAndTheBalanceGoesToTheWithdrawal() {
        // This account is the one whose commission the first two tests check; the third test uses
        // a second account with none.
        Activity my = myTab("13800000001", "123456");
        Person_CommissionActivity commission = openCommission(my);
        View root = commission.getWindow().getDecorView();
        TextView balance = (TextView) commission.findViewById(R.id.person_yj_tv_money);
        // Waits for both the balance and a goods name in the list, so the asserts below never read
        // the screen before its data has arrived.
        ShopTestSupport.idleUntil(() -> balance.getText().length() > 0
                && ShopTestSupport.shownTexts(root).contains("无线蓝牙耳机"));
        // settled: 5% of the 194.00 order 赵强 received and 20% of the 199.00 fee he paid with 小明's code
        assertEquals("49.50", balance.getText().toString());
        // The all-time total equals the balance, and yesterday's figure is zero.
        assertEquals("49.50", text(commission, R.id.tv_person_commission_all2));
        assertEquals("0.00", text(commission, R.id.tv_person_commission_yesterday2));
        // The purchase rows follow the 5% rate: 9.70 is 5% of 194.00, and 5.70 is 5% of 114.00.
        List<String> bought = ShopTestSupport.shownTexts(commission.findViewById(R.id.lv_person_commission_gwyj));
        assertTrue(bought.toString(), bought.contains("预估佣金:￥9.70") && bought.contains("已结算")
                && bought.contains("纯棉短袖T恤") && bought.contains("消费金额:￥114.00") && bought.contains("预估佣金:￥5.70"));

        // The promotion tab's 39.80 is 20% of the 199.00 fee; added to the settled 9.70 purchase
        // commission it gives the 49.50 balance.
        ShopTestSupport.tap(root, R.id.tv_person_commission_tgfl);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("推广返利:￥39.80"));
        List<String> promoted = ShopTestSupport.shownTexts(commission.findViewById(R.id.lv_person_commission_tgfl));
        assertTrue(promoted.toString(), promoted.contains("示例科技有限公司") && promoted.contains("会费金额:￥199.00"));

        // The withdrawal screen gets the commission type and the current balance as extras, and
        // shows that balance as the amount it allows.
        ShopTestSupport.tap(root, R.id.tv_withdraw);
        BalanceEmbodyActivity withdraw = ShopTestSupport.next(commission);
        assertEquals(BalanceEmbodyActivity.TYPE_TX_YJ, withdraw.getIntent().getStringExtra("type"));
        assertEquals("49.50", withdraw.getIntent().getStringExtra("up_nowmoney"));
        assertTrue(ShopTestSupport.shownTexts(withdraw.getWindow().getDecorView()).contains("可提现金额：49.50"));

        // 40.00 of it goes to the bank card, and 9.50 is left to withdraw
        MyTabSteps.pickCard(withdraw, "中国工商银行");
        ((TextView) withdraw.findViewById(R.id.et_embody_money)).setText("40");
        // Submitting finishes the withdrawal screen, and only then is the toast checked.
        ShopTestSupport.tap(withdraw.getWindow().getDecorView(), R.id.tv_embody_commit);
        ShopTestSupport.idleUntil(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // Opens a fresh commission screen from the same "my" tab so the balance is loaded again:
        // 49.50 − 40.00 = 9.50.
        TextView left = (TextView) openCommission(my).findViewById(R.id.person_yj_tv_money);
        ShopTestSupport.idleUntil(() -> "9.50".equals(left.getText().toString()));
    }

    @Test
    public void onlyPaidOrdersEarnAndAReviewedOrderStaysSettled() throws Exception {
        // The server's State is edited before the commission screen is opened, so the screen loads
        // the changed orders.
        State state = StandInServer.start().state();
        state.first("orders", "order_id", "11").put("order_state", "6"); // 李娜 cancelled her order
        state.first("orders", "order_id", "12").put("order_state", "5"); // 赵强 reviewed his
        // The balance stays 49.50: the reviewed order in state 5 still counts as settled, while
        // the cancelled order in state 6 drops its goods from the list.
        Person_CommissionActivity commission = openCommission(myTab("13800000001", "123456"));
        TextView balance = (TextView) commission.findViewById(R.id.person_yj_tv_money);
        View list = commission.findViewById(R.id.lv_person_commission_gwyj);
        ShopTestSupport.idleUntil(() -> balance.getText().length() > 0 && ShopTestSupport.shownTexts(list).contains("无线蓝牙耳机"));
        assertEquals("49.50", balance.getText().toString());
        List<String> bought = ShopTestSupport.shownTexts(list);
        assertTrue(bought.toString(), bought.contains("已结算") && !bought.contains("纯棉短袖T恤"));
    }

    @Test
    public void aUserWhoEarnedNoCommissionIsToldSoAndSeesEmptyLists() {
        // The second seeded account has earned no commission at all.
        Person_CommissionActivity commission = openCommission(myTab("13800000002", "654321"));
        View root = commission.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("暂无数据"));
        assertEquals("你暂时还没有佣金收入", ShadowToast.getTextOfLatestToast());
        // With no commission, the balance field is left empty rather than set to 0.00.
        assertEquals("", text(commission, R.id.person_yj_tv_money));
        ShopTestSupport.tap(root, R.id.tv_person_commission_tgfl);
        // After the switch both tabs show 暂无数据, so the wait ends only once that text appears
        // twice.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).stream().filter("暂无数据"::equals).count() == 2);
    }

    /**
     * Logs in and opens the "my" tab; the returned activity is what the tests tap to reach the
     * commission entry.
     */
    private static Activity myTab(String mobile, String password) {
        return AccountTest.openMyTab(ShopTestSupport.logIn(mobile, password));
    }

    private static Person_CommissionActivity openCommission(Activity my) {
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.ll_person_yj);
        // The started activity is returned as the caller's declared type.
        return ShopTestSupport.next(my);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
