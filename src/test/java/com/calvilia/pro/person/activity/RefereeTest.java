/*
 * Robolectric tests for the referee screen opened from the "my" tab. A referee is set by typing a
 * mobile number and committing. The tests check the server's referee_id, then reload the tab with
 * a pull-down so that reopening shows the referee as fixed. Empty input is refused before any
 * request; an unregistered number is refused by the server's reply.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My referee (Person_TJRActivity from the "my" tab's 推荐人). */
@RunWith(RobolectricTestRunner.class)
public class RefereeTest {

    /**
     * Kept to read user 1's referee_id after a commit.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    private static Person_TJRActivity openReferee(HRFC_PersonActivity my) {
        ShopTestSupport.tap(PersonScreens.root(my), R.id.ll_person_jb);
        // Takes the Person_TJRActivity the tap started; each call opens a new instance.
        return ShopTestSupport.next(my);
    }

    private static void enter(Person_TJRActivity tjr, String mobile) {
        ((TextView) tjr.findViewById(R.id.et_info_nick)).setText(mobile);
        // The number goes into et_info_nick, the field that is shown while no referee is set.
        ShopTestSupport.tap(PersonScreens.root(tjr), R.id.tv_commit);
    }

    @Test
    public void aRefereeIsAddedByMobileAndThenShown() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        Person_TJRActivity tjr = openReferee(my);
        enter(tjr, "13800000002");
        // The screen finishes only after a successful reply; the seed user with that mobile has
        // ui_id 2, hence referee_id "2".
        ShopTestSupport.idleUntil(tjr::isFinishing);
        assertEquals("2", server.state().find("users", "ui_id", "1").get(0).optString("referee_id"));

        // The "my" tab holds the referee data from its index load, so it is pulled down and the
        // wait covers one more index reply before reopening.
        int loaded = ShopTestSupport.requests("/personal_center/index");
        PersonScreens.pullDown(my);
        ShopTestSupport.idleUntilAnswered("/personal_center/index", loaded + 1);
        Person_TJRActivity shown = openReferee(my);
        // With a referee set, the input is hidden and et_info_nick1 shows the number; tapping it
        // opens a dialog that refuses any change.
        assertEquals(View.GONE, shown.findViewById(R.id.et_info_nick).getVisibility());
        assertEquals("13800000002", ((TextView) shown.findViewById(R.id.et_info_nick1)).getText().toString());
        ShopTestSupport.tap(PersonScreens.root(shown), R.id.et_info_nick1);
        assertTrue(ShopTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("已填写推荐人,不能修改！"));
    }

    @Test
    public void anEmptyOrUnknownMobileIsRefused() {
        Person_TJRActivity tjr = openReferee(PersonScreens.openMy());
        enter(tjr, "");
        // The empty check toasts at once, with no idling, so it happens before any request is
        // sent.
        assertEquals("请输入推荐人手机号！", ShadowToast.getTextOfLatestToast());
        enter(tjr, "13900000000");
        // The unknown number is refused only by the server's reply, so the test waits for the
        // toast.
        ShopTestSupport.idleUntil(() -> "该推荐人未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该推荐人未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(tjr.isFinishing());
        // optString gives "" for a missing key, so an unset referee_id reads as empty.
        assertEquals("", server.state().find("users", "ui_id", "1").get(0).optString("referee_id"));
    }
}
