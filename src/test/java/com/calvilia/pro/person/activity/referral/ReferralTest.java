/*
 * Drives the referral screens of the "my" tab under Robolectric against the in-memory State that
 * startApp returns. Each test logs in a seeded user, opens the members screen through openMembers
 * and waits for the loaded texts before it taps or asserts. The first test follows an unpaid
 * membership from the unpaid list to the pay chooser, sees its order keep state "1" after a failed
 * payment, then sets state "2" and reopens the screen to find it among the paid memberships. The
 * second opens a paid membership's code screen and checks the code, the placeholder picture and
 * the share intent.
 */
package com.calvilia.pro.person.activity.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.R;
import com.calvilia.pro.shop.activity.PayOrderTips;
import com.calvilia.pro.stub.State;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.AigoPayUtilActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The "my" tab's 推荐码: the user's company memberships (paid, unpaid), paying a fee, sharing the code. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /**
     * Replaced in setUp before each test; the first test reads and edits its "orders" rows to see
     * and steer what the screens load.
     */
    private State state;

    @Before
    public void setUp() {
        state = ShopTestSupport.startApp().state();
    }

    @Test
    public void anUnpaidMembershipIsListedAndItsFeeGoesToThePayChooserThenPaidItIsAMembership() throws Exception {
        Activity my = AccountTest.openMyTab(ShopTestSupport.logIn("13800000005", "123456"));
        Person_ReferralActivity members = openMembers(my);
        View root = members.getWindow().getDecorView();
        // Waiting for the empty-list text first means the initial load has been answered before
        // the unpaid list is asked for, so that list's text cannot be overwritten by a late first
        // answer.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("暂无数据"));

        ShopTestSupport.tap(root, R.id.referral_tv_nopay);
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("共有 1 个未支付商家的企业会员"));
        List<String> shown = ShopTestSupport.shownTexts(root);
        assertTrue(shown.toString(), shown.contains("示例科技有限公司") && shown.contains("会员费:￥199.00"));
        ShopTestSupport.tapText(root, "去支付");
        // Choosing to pay closes the members screen, which is why the paid list is checked later
        // on a newly opened one.
        assertTrue(members.isFinishing());
        AigoPayUtilActivity pay = ShopTestSupport.next(members);
        assertEquals("￥199.00", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        // The pay screen carries the membership's order id "14" as an extra; the same id is looked
        // up in State after the payment attempt.
        assertEquals("14", pay.getIntent().getStringExtra("order_id"));
        // Alipay's stand-in answers unpaid
        ShopTestSupport.tap(pay.getWindow().getDecorView(), R.id.rl_pay_zfb);
        PayOrderTips tips = ShopTestSupport.next(pay);
        assertTrue(ShopTestSupport.shownTexts(tips.getWindow().getDecorView()).contains("支付失败"));
        // With the payment not completed the order keeps order_state "1".
        JSONObject order = state.find("orders", "order_id", "14").get(0);
        assertEquals("1", order.optString("order_state"));

        // The reopened screen is then expected to list this membership among the paid ones.
        order.put("order_state", "2"); // as the shop would once the fee has arrived
        // Reopened from the same "my" activity, since the first members screen has finished.
        Person_ReferralActivity again = openMembers(my);
        View root2 = again.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root2).contains("共成为 1 个商家的企业会员"));
        assertTrue(ShopTestSupport.shownTexts(root2).contains("示例科技有限公司"));
    }

    @Test
    public void aMembersCodeIsShownAndHandedToTheShareChooser() {
        Activity my = AccountTest.openMyTab(ShopTestSupport.logIn("13800000001", "123456"));
        Person_ReferralActivity members = openMembers(my);
        View root = members.getWindow().getDecorView();
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(root).contains("共成为 1 个商家的企业会员"));
        assertTrue(ShopTestSupport.shownTexts(root).contains("示例科技有限公司"));
        ShopTestSupport.tap(root, R.id.allchip_limit_item_btn);
        Person_ReferralCodeActivity code = ShopTestSupport.next(members);
        TextView shownCode = (TextView) code.findViewById(R.id.tv_referral_code);
        // The code is filled in after the screen starts, so the test waits for non-empty text
        // before comparing it.
        ShopTestSupport.idleUntil(() -> shownCode.getText().length() > 0);
        assertEquals("20240001", shownCode.getText().toString());
        // the code's picture has no address here: the placeholder stands in its place
        ImageView picture = (ImageView) code.findViewById(R.id.img_referral_code);
        assertNotNull("no placeholder shown", picture.getDrawable());
        // getCreatedFromResId names the resource the drawable was made from, which tells the
        // placeholder apart from any loaded picture.
        assertEquals(R.drawable.img_default_ing, shadowOf(picture.getDrawable()).getCreatedFromResId());

        ShopTestSupport.tap(code.getWindow().getDecorView(), R.id.tv_share_referral_code);
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the code and the
        // company name in EXTRA_TEXT.
        Intent chooser = shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("推荐码:20240001") && text.contains("向您推荐成为示例科技有限公司企业会员"));
    }

    /**
     * Taps ll_person_tjm on the given "my" screen and returns the screen it started; the same "my"
     * activity can be passed again after the returned one has finished.
     */
    private static Person_ReferralActivity openMembers(Activity my) {
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.ll_person_tjm);
        return ShopTestSupport.next(my);
    }
}
