/*
 * Drives a logged-in account through the settings screen and checks both the UI and the server's
 * stored rows after each change. Each test starts the app in setUp, logs in with the seeded mobile
 * and password, and reaches settings from the my tab. The password test passes an SMS-code step
 * before the old and new password fields appear. The two logout tests end with backToMain, which
 * hands the MainActivity intent to the already running main, and then assertLoggedOut checks the
 * stored user ID and the two tabs that need a login.
 */
package com.calvilia.pro.person.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvilia.pro.AccountTest;
import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.UserInfoContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs of the settings and the "my" tab: change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Server returned by startApp; its state() is read to check what the app sent and edited to
     * set up cases.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    @Test
    public void thePasswordIsChangedWithACodeSentToTheUsersMobile() {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        Person_SetActivity settings = openSettings(main);
        // The account-security row leads to ChangePasswordActivity.
        ShopTestSupport.tap(settings.getWindow().getDecorView(), R.id.rl_set_zhsave);
        ChangePasswordActivity change = ShopTestSupport.next(settings);
        View root = change.getWindow().getDecorView();
        // The logged-in mobile is already shown as verified, so the test types no number.
        assertTrue(ShopTestSupport.shownTexts(root).contains("已验证手机号：13800000001"));
        AccountTest.sendSmsCode(root);
        // The code request is recorded as a captchas row for that mobile, and it must carry type
        // 2.
        assertEquals("2", server.state().find("captchas", "mobile", "13800000001").get(0).optString("type"));
        // The code is read back from the server's state and typed into the code field.
        AccountTest.type(root, R.id.et_identity_registview_importcode, AccountTest.smsCode("13800000001"));
        // The same button first submits the code; the old-password field only shows once the
        // server accepts it, so the test waits rather than typing at once.
        ShopTestSupport.tap(root, R.id.tv_identity_loginview_Loginimmediately);
        ShopTestSupport.idleUntil(() -> root.findViewById(R.id.rl_set_oldpassword).isShown());
        AccountTest.type(root, R.id.rl_set_oldpassword, "123456");
        AccountTest.type(root, R.id.rl_set_newpassword, "abc12345");
        AccountTest.type(root, R.id.rl_set_querenpassword, "abc12345");
        // Second tap of the same button, now submitting the three password fields.
        ShopTestSupport.tap(root, R.id.tv_identity_loginview_Loginimmediately);
        ShopTestSupport.idleUntil(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password must reach both the server's user row and the locally stored password.
        assertEquals("abc12345", server.state().find("users", "ui_id", "1").get(0).optString("password"));
        assertEquals("abc12345", UserInfoContext.getPassword(change));
    }

    @Test
    public void logOutFromTheSettingsThenTheCartAndMyTabsAskForLogin() {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        Person_SetActivity settings = openSettings(main);
        ShopTestSupport.tap(settings.getWindow().getDecorView(), R.id.btn_exit_login);
        // Tapping exit only opens a confirm dialog; nothing is cleared until its commit button is
        // tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ShopTestSupport.shownTexts(confirm.getWindow().getDecorView()).contains("确实要退出登录吗？"));
        ShopTestSupport.tap(confirm.getWindow().getDecorView(), R.id.commit);
        assertTrue(settings.isFinishing());
        backToMain(main, settings);
        assertLoggedOut(main);
    }

    @Test
    public void aUserTheServerNoLongerKnowsIsLoggedOutByTheMyTab() {
        MainActivity main = ShopTestSupport.logIn("13800000001", "123456");
        // Dropping the user's row makes the next my-tab load fail on the server side.
        server.state().rows("users").removeIf(u -> "1".equals(u.optString("ui_id")));
        Activity my = AccountTest.openMyTab(main);
        assertEquals("用户不存在，请重新登录！", ShadowToast.getTextOfLatestToast());
        backToMain(main, my);
        assertLoggedOut(main);
    }

    /**
     * Opens the my tab, taps its settings row and returns the settings screen that tap started.
     */
    private static Person_SetActivity openSettings(MainActivity main) {
        Activity my = AccountTest.openMyTab(main);
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.linear_set);
        return ShopTestSupport.next(my);
    }

    /** MainActivity is singleTask: the screen's start of it reaches the running one's onNewIntent. */
    private static void backToMain(MainActivity main, Activity from) {
        // Robolectric only records the started intent, so the test takes it here and delivers it
        // to the running main by reflection, as onNewIntent is protected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private static void assertLoggedOut(MainActivity main) {
        // An empty stored user ID is what logged out means here.
        assertEquals("", UserInfoContext.getUser_ID(main));
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottombar);
        // Bottom-bar children 2 and 3 are the cart and my tabs. Each click without a user must
        // start LoginActivity, and getNextStartedActivity consumes that intent, so the second
        // check sees only the second click's start.
        for (int tab = 2; tab <= 3; tab++) {
            bar.getChildAt(tab).performClick();
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
    }
}
