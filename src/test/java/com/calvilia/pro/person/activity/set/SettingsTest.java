/*
 * Checks three settings features against the server: the new-message hint switch, the version
 * check with its update dialog, and the about screen. Each test opens settings through
 * openSettings, acts on it, and uses idleUntil to wait until the server's answer has been applied.
 * The hint is read straight from the user row with ui_id 1. The version test adds a newer versions
 * row between two checks, so the same button first reports up to date and then offers the release.
 */
package com.calvilia.pro.person.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.HRFC_PersonActivity;
import com.calvilia.pro.person.activity.PersonScreens;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.update.UpdateService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (Person_SetActivity from the "my" tab): the new-message hint, the version check, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /**
     * Reaches the my screen through PersonScreens rather than the tab bar, taps its settings row,
     * and returns the screen that tap started.
     */
    private Person_SetActivity openSettings() {
        HRFC_PersonActivity my = PersonScreens.openMy();
        ShopTestSupport.tap(my.getWindow().getDecorView(), R.id.linear_set);
        return ShopTestSupport.next(my);
    }

    /**
     * The hint flag as the server stores it for user 1: the test expects "1" while the button is
     * checked and "0" after it is turned off.
     */
    private String hint() {
        return server.state().find("users", "ui_id", "1").get(0).optString("ui_accept_new_msg_hint");
    }

    @Test
    public void newMessageHintTurnsOffAndOn() {
        Person_SetActivity set = openSettings();
        RadioButton hint = (RadioButton) set.findViewById(R.id.rb_msgsel);
        // The seeded user starts with the hint on.
        assertTrue(hint.isChecked());
        ShopTestSupport.tap(set.getWindow().getDecorView(), R.id.rb_msgsel);
        // The button turns unchecked only after the server answers, and the stored flag must then
        // be "0".
        ShopTestSupport.idleUntil(() -> !hint.isChecked());
        assertEquals("0", hint());
        // a RadioButton checks itself on a tap, before the server has answered
        ShopTestSupport.tap(set.getWindow().getDecorView(), R.id.rb_msgsel);
        ShopTestSupport.idleUntil(() -> "1".equals(hint()));
        // The button must still be checked afterwards, so the answer confirmed the tap instead of
        // undoing it.
        assertTrue(hint.isChecked());
    }

    @Test
    public void versionCheckSaysUpToDateThenOffersANewReleaseAndDownloadsIt() throws Exception {
        Person_SetActivity set = openSettings();
        View root = set.getWindow().getDecorView();
        ShopTestSupport.tap(root, R.id.ll_aset_update);
        // Before the server answers there may be no dialog yet, so getLatestDialog is
        // null-checked. With no newer row, the dialog text says the current version is the latest.
        ShopTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShopTestSupport
                .shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前版本已是最新"));

        // A versions row with version_code 2 makes the next check find a release. Its name and log
        // appear in the dialog text, and its download_url is what UpdateService must receive.
        server.state().rows("versions").add(new JSONObject().put("type", "2").put("version_code", "2")
                .put("version_name", "1.1").put("download_url", "http://127.0.0.1/calvilia-1.1.apk").put("update_log", "修复了已知问题"));
        ShopTestSupport.tap(root, R.id.ll_aset_update);
        // No null check is needed here, since the first check already left a dialog.
        ShopTestSupport.idleUntil(() -> ShopTestSupport
                .shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("最新版本：1.1\n修复了已知问题"));
        Dialog update = ShadowDialog.getLatestDialog();
        // Tapping the update button must close the dialog and start UpdateService with the
        // download URL in the downUrl extra.
        ShopTestSupport.tapText(update.getWindow().getDecorView(), "版本更新");
        assertFalse(update.isShowing());
        // The started service is read from the application's shadow.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/calvilia-1.1.apk", service.getStringExtra("downUrl"));
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        Person_SetActivity set = openSettings();
        ShopTestSupport.tap(set.getWindow().getDecorView(), R.id.rl_set_aboutous);
        Person_AboutActivity about = ShopTestSupport.next(set);
        // The about screen shows the version as "V 1.0".
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.tv_introduce_version)).getText().toString());
        assertTrue(ShopTestSupport.shownTexts(about.getWindow().getDecorView()).contains("关于我们"));
    }
}
