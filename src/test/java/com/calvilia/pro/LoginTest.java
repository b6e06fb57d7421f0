/*
 * Drives the login screen through Robolectric, with setUp calling ShopTestSupport.startApp before
 * each test. A good login is checked through what UserInfoContext reads back and through a fresh
 * LoginActivity's prefilled fields. A wrong password and input refused on the device are checked
 * through the latest toast, an unfinished screen and an empty stored user id.
 */
package com.calvilia.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.UserInfoContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        ShopTestSupport.startApp();
    }

    @Test
    public void loginKeepsTheUserAndClosesTheScreen() {
        ShopTestSupport.logIn("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Login stores the user id from the reply next to the mobile and password as typed.
        assertEquals("1", UserInfoContext.getUser_ID(app));
        assertEquals("13800000001", UserInfoContext.getMobile(app));
        assertEquals("123456", UserInfoContext.getPassword(app));
        // the next login screen comes prefilled
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.et_identity_loginview_phone));
        assertEquals("123456", text(again, R.id.et_identity_loginview_pass));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheScreen() {
        LoginActivity login = loginScreen();
        submit(login, "13800000001", "999999");
        // The toast comes only after the server answers, so the main looper runs until it appears.
        ShopTestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // An empty user id shows that the failed attempt stored nothing.
        assertEquals("", UserInfoContext.getUser_ID(login));
    }

    @Test
    public void emptyFieldsAndABadNumberAreRefusedBeforeAskingTheServer() {
        LoginActivity login = loginScreen();
        // Each row holds the mobile, the password and the expected toast: an empty account, an
        // empty password, then a seven-digit number that is too short to be a phone number.
        String[][] cases = {{"", "123456", "请输入登录账号！"}, {"13800000001", "", "请输入密码！"},
                {"1380000", "123456", "手机号格式错误"}};
        for (String[] c : cases) {
            submit(login, c[0], c[1]);
            // The toast is read right after the tap with no idling, so these refusals come before
            // any request.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        assertEquals("", UserInfoContext.getUser_ID(login));
    }

    private static LoginActivity loginScreen() {
        MainActivity main = ShopTestSupport.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        return ShopTestSupport.next(main);
    }

    private static void submit(LoginActivity login, String mobile, String password) {
        ((TextView) login.findViewById(R.id.et_identity_loginview_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_identity_loginview_pass)).setText(password);
        ShopTestSupport.tap(login.getWindow().getDecorView(), R.id.tv_identity_loginview_Loginimmediately);
    }

    private static String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
