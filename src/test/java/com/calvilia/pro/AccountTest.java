/*
 * Robolectric tests that drive the account screens the way a user would, typing and tapping
 * through real activities. Each test then checks the rows StandInServer stores, the latest toast
 * and the texts on screen. setUp keeps the server so that assertions can read state(). The static
 * helpers chain screens with ShopTestSupport.next and wait with idleUntil. They fetch picture and
 * SMS codes from the server's rows instead of reading them from the screen.
 */
package com.calvilia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.person.activity.HRFC_PersonActivity;
import com.calvilia.pro.shop.activity.PayOrderTips;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.UserInfoContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Registering (personal, company), company membership by referral code, finding the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Kept so that each test can read the stored users, orders and captchas through state().
        server = ShopTestSupport.startApp();
    }

    @Test
    public void personRegistersWithPictureAndSmsCodeAndARefereeAndLogsIn() {
        MainActivity main = ShopTestSupport.openMain();
        LoginActivity login = loginScreen(main, R.id.tv_reg_pt);
        RegistActivity regist = ShopTestSupport.next(login);
        View root = regist.getWindow().getDecorView();
        type(root, R.id.et_identity_registview_phone, "13900000009");
        // the server asks for a picture code first (101), which the screen then shows
        ShopTestSupport.tap(root, R.id.timebtn_uptatepwd_commit);
        sendSmsCode(root);
        // The SMS code comes from the server's captchas rows, since no real message is sent.
        type(root, R.id.et_identity_registview_importcode, smsCode("13900000009"));
        ShopTestSupport.tap(root, R.id.tv_identity_registview_next);
        // The password and referee fields sit in linear_regist. It shows only after the code step
        // is accepted; the wrong-code test checks the opposite case.
        ShopTestSupport.idleUntil(() -> root.findViewById(R.id.linear_regist).isShown());
        type(root, R.id.et_identity_registview_pass, "pass99");
        // The referee is entered by mobile. The stored referee_id must then be "1", the id of the
        // seeded user that later tests log in as.
        type(root, R.id.et_identity_registview_tjr, "13800000001");
        ShopTestSupport.tap(root, R.id.tv_identity_registview_registernow);
        // Waits for the registration screen to finish, which follows the server's answer, and only
        // then reads the toast and the stored row.
        ShopTestSupport.idleUntil(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.state().find("users", "mobile", "13900000009").get(0);
        assertEquals("pass99", user.optString("password"));
        assertEquals("1", user.optString("referee_id"));

        // the new user logs in: the "my" tab shows a new member's level and labels
        View loginRoot = login.getWindow().getDecorView();
        // The login screen stayed open beneath RegistActivity, so its fields are filled on the
        // same instance.
        type(loginRoot, R.id.et_identity_loginview_phone, "13900000009");
        type(loginRoot, R.id.et_identity_loginview_pass, "pass99");
        ShopTestSupport.tap(loginRoot, R.id.tv_identity_loginview_Loginimmediately);
        ShopTestSupport.idleUntil(login::isFinishing);
        // openMyTab waits until the member's name is filled, so the level and label texts come
        // from the server's answer.
        List<String> shown = ShopTestSupport.shownTexts(openMyTab(main).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("V1会员", "普通会员", "手机已认证", "实名未认证", "新人")));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRegistrationStaysAtItsFirstStep() {
        RegistActivity regist = ShopTestSupport.next(loginScreen(ShopTestSupport.openMain(), R.id.tv_reg_pt));
        View root = regist.getWindow().getDecorView();
        type(root, R.id.et_identity_registview_phone, "13900000009");
        ShopTestSupport.tap(root, R.id.timebtn_uptatepwd_commit);
        sendSmsCode(root);
        String code = smsCode("13900000009");
        // Changes only the sixth character, 0 becoming 1 and anything else becoming 0, so the code
        // is surely wrong. For example, "123450" becomes "123451" and "123456" becomes "123450".
        // This needs a code of at least six characters.
        type(root, R.id.et_identity_registview_importcode, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        ShopTestSupport.tap(root, R.id.tv_identity_registview_next);
        ShopTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Together, these two checks show the form never moved on to its password step.
        assertTrue(root.findViewById(R.id.linear_getyzcode).isShown());
        assertFalse(root.findViewById(R.id.linear_regist).isShown());
    }

    @Test
    public void companyRegistersAndGoesOnToTheReferralCode() {
        RegistCompanyMemberReferralActivity referral = registerCompany("13900000008");
        String userId = server.state().find("users", "mobile", "13900000008").get(0).optString("ui_id");
        // The referral screen must receive the new user's ui_id, read from the server row by
        // mobile, as its userId extra.
        assertEquals(userId, referral.getIntent().getStringExtra("userId"));
        assertEquals("qy123456", server.state().find("users", "ui_id", userId).get(0).optString("password"));
        assertTrue(ShopTestSupport.shownTexts(referral.getWindow().getDecorView()).contains("注册"));
    }

    @Test
    public void membershipByReferralCodeFromMyTabOrdersTheFeeAndStaysUnpaid() {
        // User "1" is logged in, so the membership-fee order checked below belongs to that user.
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        Activity my = openMyTab(main);
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.ll_person_sjyy);
        RegistCompanyMemberReferralActivity referral = ShopTestSupport.next(my);
        View root = referral.getWindow().getDecorView();
        type(root, R.id.et_identity_registview_tjr, "20240002");
        // The test waits for next to become enabled before reading the referrer and fee shown for
        // the typed code.
        ShopTestSupport.idleUntil(() -> root.findViewById(R.id.tv_identity_registview_next).isEnabled());
        List<String> shown = ShopTestSupport.shownTexts(root);
        assertTrue(shown.toString(), shown.contains("王经理") && shown.contains("优选生活馆") && shown.contains("会员费:￥99.00"));
        ShopTestSupport.tap(root, R.id.tv_identity_registview_next);
        ShopTestSupport.idleUntil(referral::isFinishing);
        AigoPayUtilActivity pay = ShopTestSupport.next(referral);
        assertEquals("￥99.00", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        // The last row for ui_id "1" is taken as the order just placed.
        List<JSONObject> orders = server.state().find("orders", "ui_id", "1");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("3", order.optString("putid"));
        assertEquals("1", order.optString("shopid"));
        assertEquals("2", order.optString("tjrid"));
        // Alipay's stand-in answers unpaid
        ShopTestSupport.tap(pay.getWindow().getDecorView(), R.id.rl_pay_zfb);
        PayOrderTips tips = ShopTestSupport.next(pay);
        assertTrue(ShopTestSupport.shownTexts(tips.getWindow().getDecorView()).contains("支付失败"));
        // The order still holds the state it was read with. The Alipay branch only opens
        // PayOrderTips with pay_status -1, which that screen shows as 支付失败.
        assertEquals("1", order.optString("order_state"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheUserLogsInWithTheNewOne() {
        LoginActivity login = loginScreen(ShopTestSupport.openMain(), R.id.tv_identity_loginview_forgetpas);
        FindPswActivity find = ShopTestSupport.next(login);
        View root = find.getWindow().getDecorView();
        type(root, R.id.et_identity_loginview_phone, "13800000001");
        // The same button is tapped three times, once for each step: mobile, SMS code and new
        // password.
        ShopTestSupport.tap(root, R.id.tv_identity_findpsw_next);
        sendSmsCode(root);
        type(root, R.id.et_identity_registview_importcode, smsCode("13800000001"));
        ShopTestSupport.tap(root, R.id.tv_identity_findpsw_next);
        // The new-password field appears only after the SMS code is accepted.
        ShopTestSupport.idleUntil(() -> root.findViewById(R.id.et_identity_findpsw_psw).isShown());
        type(root, R.id.et_identity_findpsw_psw, "newpass1");
        ShopTestSupport.tap(root, R.id.tv_identity_findpsw_next);
        ShopTestSupport.idleUntil(find::isFinishing);
        assertEquals("newpass1", server.state().find("users", "ui_id", "1").get(0).optString("password"));
        View loginRoot = login.getWindow().getDecorView();
        type(loginRoot, R.id.et_identity_loginview_phone, "13800000001");
        type(loginRoot, R.id.et_identity_loginview_pass, "newpass1");
        ShopTestSupport.tap(loginRoot, R.id.tv_identity_loginview_Loginimmediately);
        ShopTestSupport.idleUntil(login::isFinishing);
        // A stored user id of "1" shows that logging in with the new password reached the same
        // account.
        assertEquals("1", UserInfoContext.getUser_ID(RuntimeEnvironment.getApplication()));
    }

    // ---- helpers shared by the account tests

    /** Registers a company user through 企业注册 and returns the referral-code screen it opens. */
    static RegistCompanyMemberReferralActivity registerCompany(String mobile) {
        Regist_QyActivity qy = ShopTestSupport.next(loginScreen(ShopTestSupport.openMain(), R.id.tv_reg_qy));
        View root = qy.getWindow().getDecorView();
        type(root, R.id.et_identity_registview_phone, mobile);
        ShopTestSupport.tap(root, R.id.timebtn_uptatepwd_commit);
        sendSmsCode(root);
        type(root, R.id.et_identity_registview_importcode, smsCode(mobile));
        type(root, R.id.et_identity_registview_pass, "qy123456");
        // Both password fields get the same value. companyRegistersAndGoesOnToTheReferralCode then
        // checks that this value was stored.
        type(root, R.id.et_identity_registview_pass_confirm, "qy123456");
        ShopTestSupport.tap(root, R.id.tv_identity_registview_next);
        ShopTestSupport.idleUntil(qy::isFinishing);
        // The screen that the company form started before finishing, the referral-code screen.
        return ShopTestSupport.next(qy);
    }

    /** The login screen (opened from the "my" tab) after tapping one of its links. */
    static LoginActivity loginScreen(MainActivity main, int link) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        // The fourth child of the bottom bar, index 3, is the "my" tab. Tapping it while logged
        // out starts LoginActivity instead.
        LoginActivity login = ShopTestSupport.next(main);
        ShopTestSupport.tap(login.getWindow().getDecorView(), link);
        return login;
    }

    /** The "my" tab of the logged-in user, once its index has answered. */
    public static Activity openMyTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        // The tab runs as a child activity of MainActivity's LocalActivityManager, so it is
        // fetched there and not through ShopTestSupport.next.
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(HRFC_PersonActivity.class, my.getClass());
        TextView name = (TextView) my.findViewById(R.id.person_name);
        // Waits until the name is filled, or returns at once when no user id is stored, because
        // then no name is expected.
        ShopTestSupport.idleUntil(() -> name.getText().length() > 0
                || CkxTrans.isNull(UserInfoContext.getUser_ID(my)));
        return my;
    }

    /**
     * Waits for the picture code the screen shows, types it as the user reads it, asks for the SMS
     * code and waits until it is sent.
     */
    public static void sendSmsCode(View root) {
        ImageView picture = (ImageView) root.findViewById(R.id.img_txyz);
        // The first tap asks for a picture code; this waits until its image is shown and drawn.
        ShopTestSupport.idleUntil(() -> picture.isShown() && picture.getDrawable() != null);
        // The typed code is taken from the server's rows, standing in for what the user reads off
        // the image.
        type(root, R.id.et_identity_registview_txyzm, pictureCode());
        ShopTestSupport.tap(root, R.id.timebtn_uptatepwd_commit);
        // The second tap, now carrying the picture code, requests the SMS. The 发送成功 toast marks it
        // as sent.
        ShopTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code of the picture the stand-in drew last. */
    public static String pictureCode() {
        // Reached through StandInServer.start() because this static helper has no server field.
        // The last pic_captchas row is taken as the picture just drawn.
        List<JSONObject> pictures = StandInServer.start().state().rows("pic_captchas");
        return pictures.get(pictures.size() - 1).optString("code");
    }

    /** The SMS code the stand-in "sent" to the mobile, as the phone shows it. */
    public static String smsCode(String mobile) {
        // get(0) takes the first code row stored for the mobile. Each test here asks for only one
        // code per mobile.
        return StandInServer.start().state().find("captchas", "mobile", mobile).get(0).optString("code");
    }

    /**
     * Sets the text directly without key events, so text-change listeners see the change but key
     * listeners do not.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
