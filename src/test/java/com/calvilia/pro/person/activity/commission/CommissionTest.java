package com.calvilia.pro.person.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.zhye.BalanceEmbodyActivity;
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
        ShopTestSupport.startApp();
    }

    @Test
    public void theSumsAndBothCommissionListsAreShownAndTheBalanceGoesToTheWithdrawal() {
        Person_CommissionActivity commission = openCommission("13800000001", "123456");
        View root = commission.getWindow().getDecorView();
        TextView balance = (TextView) commission.findViewById(R.id.person_yj_tv_money);
        ShopTestSupport.idleUntil(() -> balance.getText().length() > 0
                && ShopTestSupport.shownTexts(root).contains("无线蓝牙耳机"));
        // settled: 5% of the 194.00 order 赵强 received and 20% of the 199.00 fee he paid with 小明's code
        assertEquals("49.50", balance.getText().toString());
        assertEquals("49.50", text(commission, R.id.tv_person_commission_all2));
        assertEquals("0.00", text(commission, R.id.tv_person_commission_yesterday2));
        List<String> bought = ShopTestSupport.shownTexts(commission.findViewById(R.id.lv_person_commission_gwyj));
        assertTrue(bought.toString(), bought.contains("预估佣金:￥9.70") && bought.contains("已结算")
                && bought.contains("纯棉短袖T恤") && bought.contains("消费金额:￥114.00") && bought.contains("预估佣金:￥5.70"));

        ShopTestSupport.tap(root, R.id.tv_person_commission_tgfl);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("推广返利:￥39.80"));
        List<String> promoted = ShopTestSupport.shownTexts(commission.findViewById(R.id.lv_person_commission_tgfl));
        assertTrue(promoted.toString(), promoted.contains("示例科技有限公司") && promoted.contains("会费金额:￥199.00"));

        ShopTestSupport.tap(root, R.id.tv_withdraw);
        BalanceEmbodyActivity withdraw = ShopTestSupport.next(commission);
        assertEquals(BalanceEmbodyActivity.TYPE_TX_YJ, withdraw.getIntent().getStringExtra("type"));
        assertEquals("49.50", withdraw.getIntent().getStringExtra("up_nowmoney"));
        assertTrue(ShopTestSupport.shownTexts(withdraw.getWindow().getDecorView()).contains("可提现金额：49.50"));
    }

    @Test
    public void aUserWhoEarnedNoCommissionIsToldSoAndSeesEmptyLists() {
        Person_CommissionActivity commission = openCommission("13800000002", "654321");
        View root = commission.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("暂无数据"));
        assertEquals("你暂时还没有佣金收入", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(commission, R.id.person_yj_tv_money));
        ShopTestSupport.tap(root, R.id.tv_person_commission_tgfl);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).stream().filter("暂无数据"::equals).count() == 2);
    }

    private static Person_CommissionActivity openCommission(String mobile, String password) {
        Activity my = AccountTest.openMyTab(ShopTestSupport.logIn(mobile, password));
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.ll_person_yj);
        return ShopTestSupport.next(my);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
