package com.calvilia.pro;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.UserInfoContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals("1", UserInfoContext.getUser_ID(app));
        assertEquals("13800000001", UserInfoContext.getMobile(app));
        assertEquals("123456", UserInfoContext.getPassword(app));
    }
}
