/*
 * Walks the balance screens from the my tab: the balance itself, the paged money details, and
 * withdrawal to a bank card picked from the card list. The helpers chain the navigation:
 * openBalance waits for the seeded balance, openWithdrawalWithCard goes on to the withdrawal
 * screen and picks the seeded card, and withdraw types an amount and submits. Tests then check the
 * toast, whether the screen finished, and the purses and money_details rows on the server. The
 * details test adds rows to force a second page, and the long-press test sends raw touch events
 * with a timed pause between them.
 */
package com.calvilia.pro.person.activity.zhye;

import static com.calvilia.pro.person.activity.MyTabSteps.backTo;
import static com.calvilia.pro.person.activity.MyTabSteps.openMyTab;
import static com.calvilia.pro.person.activity.MyTabSteps.tapAndOpen;
import static com.calvilia.pro.person.activity.MyTabSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.MyTabSteps;
import com.calvilia.pro.person.activity.Person_AccountBalanceActivity;
import com.calvilia.pro.person.activity.bank.Person_BankCardActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account balance from the "my" tab, its money details (paged) and withdrawing to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Server from startApp; its purses, money_details and bank_cards rows are read and edited by
     * the tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** My tab -> 账户余额, showing the seed's balance. */
    private ActivityController<Person_AccountBalanceActivity> openBalance() {
        // Kept as a controller rather than an activity because the withdrawal test hands it to
        // backTo to return to this screen.
        ActivityController<Person_AccountBalanceActivity> balance = tapAndOpen(openMyTab(), R.id.ll_person_digo_integral);
        // Seed values: a balance of 1280.50 with nothing being withdrawn.
        waitForTexts(balance.get(), "账户余额", "1280.50", "提现中余额：0.00");
        return balance;
    }

    /** 提现 on the balance screen, then the card picked from the card list the withdrawal screen opens. */
    private BalanceEmbodyActivity openWithdrawalWithCard(Activity balance) {
        // tapTo returns the same screen, so next(...) yields the withdrawal screen the tap
        // started.
        BalanceEmbodyActivity embody = ShopTestSupport.next(tapTo(balance, R.id.rl_person_account_balance_tx));
        // The whole seeded balance is available, with a 1% fee ratio.
        waitForTexts(embody, "余额提现", "可提现金额：1280.50", "提现手续费比例：1%");
        // pickCard goes through the card list; afterwards the withdrawal screen must show the
        // chosen card's bank name and number.
        MyTabSteps.pickCard(embody, "中国工商银行");
        waitForTexts(embody, "中国工商银行", "6222021234567890123");
        return embody;
    }

    /**
     * Taps a view by id and hands the screen back, so a tap and next(...) fit in one expression.
     */
    private static Activity tapTo(Activity screen, int id) {
        ShopTestSupport.tap(screen.getWindow().getDecorView(), id);
        return screen;
    }

    /** Scrolls the list as a user swipes up, until its last row shows. */
    private static void scrollToTheEnd(ListView list) {
        // The loop stops once the visible window reaches the last item; getCount includes the
        // footer. Example: with 17 rows plus a footer, first visible 10 and 7 children, 17 < 18
        // keeps scrolling. Each pass scrolls half the list's height, then idles so layout and any
        // page load run.
        while (list.getFirstVisiblePosition() + list.getChildCount() < list.getCount()) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void withdraw(BalanceEmbodyActivity embody, String money) {
        ((TextView) embody.findViewById(R.id.et_embody_money)).setText(money);
        ShopTestSupport.tap(embody.getWindow().getDecorView(), R.id.tv_embody_commit);
    }

    @Test
    public void balanceScreenShowsTheBalanceAndWhatIsBeingWithdrawn() {
        assertEquals(Person_AccountBalanceActivity.class, openBalance().get().getClass());
    }

    @Test
    public void moneyDetailsLoadTheNextPageAtTheEnd() throws Exception {
        // Adds 15 detail rows for user 1 with amounts 1.00 to 15.00 and rising add times, so row
        // 15 is the newest. The first load must hold exactly these 15, topped by row 15, with the
        // seed's two rows not yet loaded.
        for (int i = 1; i <= 15; i++) {
            server.state().add("money_details", "ti_id", new JSONObject().put("ti_uiid", "1").put("ti_type", "1")
                    .put("ti_money", i + ".00").put("ti_description", "退款" + i).put("ti_addtime", String.valueOf(1714600000 + i)));
        }
        AccountDetailsActivity details = ShopTestSupport.next(tapTo(openBalance().get(), R.id.rl_person_account_balance_mx));
        ListView list = (ListView) details.findViewById(R.id.gold_details_list);
        waitForTexts(details, "退款15", "+15.00");
        // The footer is subtracted, since the list's adapter counts footer views as items.
        assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());

        scrollToTheEnd(list);
        // Reaching the end loads the next page: 15 added rows plus the seed's 2 give 17.
        ShopTestSupport.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 17);
        // A second scroll brings the newly loaded seed rows on screen before their texts are
        // checked.
        scrollToTheEnd(list);
        waitForTexts(details, "订单支付", "-219.50", "账户充值", "+1500.00");
    }

    @Test
    public void withdrawalLowersTheBalanceAndAddsADetailLine() {
        ActivityController<Person_AccountBalanceActivity> balance = openBalance();
        BalanceEmbodyActivity embody = openWithdrawalWithCard(balance.get());
        // Withdrawing 280.50 of 1280.50 must leave 1000.00 in the user's purse.
        withdraw(embody, "280.50");
        ShopTestSupport.idleUntil(embody::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject purse = server.state().find("purses", "up_uiid", "1").get(0);
        assertEquals("1000.00", purse.optString("up_nowmoney"));

        // Back on the balance screen, the reload must show 1000.00 and 280.50 in the withdrawal
        // total.
        backTo(balance);
        waitForTexts(balance.get(), "1000.00", "提现中余额：280.50");
        AccountDetailsActivity details = ShopTestSupport.next(tapTo(balance.get(), R.id.rl_person_account_balance_mx));
        // The new detail line names the card by its last four digits, 0123, taken from the card
        // number shown earlier.
        waitForTexts(details, "提现到中国工商银行(尾号0123)", "-280.50", "订单支付", "账户充值");
    }

    @Test
    public void moreThanTheBalanceIsRefused() {
        BalanceEmbodyActivity embody = openWithdrawalWithCard(openBalance().get());
        // One cent over the available 1280.50 is refused on the device: the toast is there without
        // waiting, the screen stays open and the purse is unchanged.
        withdraw(embody, "1280.51");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        assertFalse(embody.isFinishing());
        assertEquals("1280.50", server.state().find("purses", "up_uiid", "1").get(0).optString("up_nowmoney"));
    }

    /** A long press on a card of the picker asks to delete it; it does not pick the card as well. */
    @Test
    public void longPressInTheCardPickerOnlyAsksToDelete() {
        BalanceEmbodyActivity embody = ShopTestSupport.next(tapTo(openBalance().get(), R.id.rl_person_account_balance_tx));
        ShopTestSupport.tap(embody.getWindow().getDecorView(), R.id.rl_embody_bank);
        Person_BankCardActivity cards = ShopTestSupport.next(embody);
        waitForTexts(cards, "中国工商银行");
        ListView list = (ListView) cards.findViewById(R.id.bank_lv);
        View row = MyTabSteps.row(list, "中国工商银行");
        // Centre of the row, in the list's own coordinates, where the touch events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The down event is held past the long-press timeout, plus a 200 ms margin, so the long
        // press fires before the up event arrives.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up event keeps the down time, so both events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(ShopTestSupport.shownTexts(ask.getWindow().getDecorView()).contains("确实要删除该银行卡信息吗？"));
        // The card list is still open, which is how the test checks that no card was picked.
        assertFalse(cards.isFinishing());
    }

    /** The card was removed meanwhile (on another device): the server's refusal is shown. */
    @Test
    public void serversRefusalIsShown() {
        BalanceEmbodyActivity embody = openWithdrawalWithCard(openBalance().get());
        // The cards are cleared after one was picked, so the app still sends that card and the
        // server refuses it.
        server.state().rows("bank_cards").clear();
        withdraw(embody, "100");
        ShopTestSupport.idleUntil(() -> "银行卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(embody.isFinishing());
        // Still only the seed's two detail rows for user 1, so the refused withdrawal added no
        // line.
        assertEquals(2, server.state().find("money_details", "ti_uiid", "1").size());
    }
}
