/*
 * Robolectric tests of the feedback form reached from the "my" tab, run against the server's
 * feedback rows. openFeedback taps the entry and returns the activity it started. One test picks a
 * kind in a dialog, fills in both fields, submits and checks the stored row. The other submits the
 * blank form and checks that a toast shows, the screen stays open and nothing is stored.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and complaints (Person_FaqAskActivity from the "my" tab's 留言反馈). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Set before every test; its state() gives the feedback rows that the form writes.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    private static Person_FaqAskActivity openFeedback() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        ShopTestSupport.tap(PersonScreens.root(my), R.id.ll_person_lyfk);
        return ShopTestSupport.next(my);
    }

    @Test
    public void feedbackIsSentWithItsKindTextAndContact() throws Exception {
        Person_FaqAskActivity ask = openFeedback();
        // The kind row opens a dialog; a radio button chooses the kind, and commit closes the
        // dialog and shows the chosen kind as the title.
        ShopTestSupport.tap(PersonScreens.root(ask), R.id.linear_cz);
        Dialog kinds = ShadowDialog.getLatestDialog();
        ShopTestSupport.tap(kinds.getWindow().getDecorView(), R.id.rb_page);
        ShopTestSupport.tap(kinds.getWindow().getDecorView(), R.id.commit);
        assertEquals("页面意见", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) ask.findViewById(R.id.et_explor_matter_title)).setText("商品详情页图片加载慢");
        ((TextView) ask.findViewById(R.id.et_explor_matter_content)).setText("13800000001");
        ShopTestSupport.tapText(PersonScreens.root(ask), "提交");
        // The screen finishes only once the send has been answered, so the test polls instead of
        // checking at once.
        ShopTestSupport.idleUntil(ask::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.state().find("feedback", "ui_id", "1").get(0);
        // The page kind is stored as type "2".
        assertEquals("2", sent.getString("type"));
        // The text typed into et_explor_matter_title ends up in content, and the text in
        // et_explor_matter_content ends up in contact.
        assertEquals("商品详情页图片加载慢", sent.getString("content"));
        assertEquals("13800000001", sent.getString("contact"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        Person_FaqAskActivity ask = openFeedback();
        ShopTestSupport.tapText(PersonScreens.root(ask), "提交");
        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the form open with its input.
        assertFalse(ask.isFinishing());
        assertTrue(server.state().rows("feedback").isEmpty());
    }
}
