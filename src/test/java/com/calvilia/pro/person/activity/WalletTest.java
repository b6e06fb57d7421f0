/*
 * Robolectric tests for the wallet reached from the "my" tab, and for its bank-card list. Screens
 * are opened through MyTabSteps.tapAndOpen, which returns activity controllers. Adding a card goes
 * through AddBankCardActivity and is then checked in the server's bank_cards table and in the list
 * after backTo. Deleting uses a long press and a confirm dialog. Cards with a missing or malformed
 * number are refused without adding a row.
 */
package com.calvilia.pro.person.activity;

import static com.calvilia.pro.person.activity.MyTabSteps.backTo;
import static com.calvilia.pro.person.activity.MyTabSteps.openMyTab;
import static com.calvilia.pro.person.activity.MyTabSteps.tapAndOpen;
import static com.calvilia.pro.person.activity.MyTabSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.bank.AddBankCardActivity;
import com.calvilia.pro.person.activity.bank.Person_BankCardActivity;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the "my" tab, and its bank cards: list, add, delete. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Kept to read the bank_cards table after adds and deletes.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** My tab -> 我的钱包 -> 银行卡: the card list, waiting for the seed's card. */
    private ActivityController<Person_BankCardActivity> openBankCards() {
        // The wallet comes from the "my" tab's ll_person_qb entry, and the card list from the
        // wallet's balance-card row.
        Activity wallet = tapAndOpen(openMyTab(), R.id.ll_person_qb).get();
        // Kept as a controller, not an activity, so tests can take the list back to the front with
        // backTo.
        ActivityController<Person_BankCardActivity> cards = tapAndOpen(wallet, R.id.rl_person_wallet_balance_card);
        // Waits for the seed's single card, so tests start from a loaded list.
        waitForTexts(cards.get(), "我的银行卡", "中国工商银行", "6222021234567890123");
        return cards;
    }

    @Test
    public void walletShowsTheBalanceAndTheGoldCoins() {
        Activity wallet = tapAndOpen(openMyTab(), R.id.ll_person_qb).get();
        assertEquals(Person_WalletActivity.class, wallet.getClass());
        // Balance 1280.50 is the same seed purse figure the "my" tab shows; 120 is the seed's
        // gold-coin count.
        waitForTexts(wallet, "我的钱包", "1280.50", "120");
    }

    @Test
    public void addedCardShowsInTheList() {
        ActivityController<Person_BankCardActivity> cards = openBankCards();
        ShopTestSupport.tapText(cards.get().getWindow().getDecorView(), "+ 添加银行卡");
        // Holder, card number and phone are filled; the form finishes only after the server
        // accepts the card.
        AddBankCardActivity add = ShopTestSupport.next(cards.get());
        ((TextView) add.findViewById(R.id.edit_username)).setText("张三");
        ((TextView) add.findViewById(R.id.edit_bankname)).setText("6217001234567890");
        ((TextView) add.findViewById(R.id.edit_phonenum)).setText("13800000001");
        ShopTestSupport.tap(add.getWindow().getDecorView(), R.id.add_bankcard_btn);
        ShopTestSupport.idleUntil(add::isFinishing);
        // Exactly one row with the new number shows the card was saved once.
        assertEquals(1, server.state().find("bank_cards", "b_card_num", "6217001234567890").size());

        backTo(cards);
        // The new card is listed with 未知的银行卡 where the seed card shows its bank name.
        waitForTexts(cards.get(), "中国工商银行", "未知的银行卡", "6217001234567890");
    }

    @Test
    public void longPressDeletesTheCard() {
        Person_BankCardActivity cards = openBankCards().get();
        ListView list = (ListView) cards.findViewById(R.id.bank_lv);
        // MyTabSteps.row finds the list row that shows the bank name; the long press opens the
        // confirm dialog.
        MyTabSteps.row(list, "中国工商银行").performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ShopTestSupport.shownTexts(ask.getWindow().getDecorView()).contains("确实要删除该银行卡信息吗？"));
        ShopTestSupport.tap(ask.getWindow().getDecorView(), R.id.commit);
        // The row leaves the screen only after the delete reply has been handled; the dialog must
        // also be closed by then.
        ShopTestSupport.idleUntil(() -> !ShopTestSupport.shownTexts(cards.getWindow().getDecorView()).contains("中国工商银行"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        // The seed held one card for user 1, so an empty result means that card is gone.
        assertTrue(server.state().find("bank_cards", "b_uid", "1").isEmpty());
    }

    @Test
    public void cardNumberThatIsMissingOrMalformedIsRefused() {
        Person_BankCardActivity cards = openBankCards().get();
        ShopTestSupport.tapText(cards.getWindow().getDecorView(), "+ 添加银行卡");
        AddBankCardActivity add = ShopTestSupport.next(cards);
        ShopTestSupport.tap(add.getWindow().getDecorView(), R.id.add_bankcard_btn);
        // An empty number is refused locally, before any request.
        assertEquals("请输入银行卡号！", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.edit_bankname)).setText("1234");
        ShopTestSupport.tap(add.getWindow().getDecorView(), R.id.add_bankcard_btn);
        // "1234" passes the local check but is refused by the server's reply, which the test waits
        // for.
        ShopTestSupport.idleUntil(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The form stays open and the seed's one card is still the only card.
        assertEquals(1, server.state().find("bank_cards", "b_uid", "1").size());
    }
}
