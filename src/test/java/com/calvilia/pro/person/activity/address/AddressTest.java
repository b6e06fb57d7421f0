/*
 * Robolectric tests for the receiving-address list, reached from the "my" tab through the profile.
 * New and edited addresses go through Person_AddressList_AddActivity, whose region comes from
 * SelectProCollectAddress. That picker is filled in province, city and district steps and handed
 * back with returnResult. Each change is checked both in the server's addresses table and in the
 * list after backTo. Other tests cover deleting, setting the default from the edit screen,
 * returning a picked address to an order caller with address_type 1, and refusing an empty or
 * malformed form.
 */
package com.calvilia.pro.person.activity.address;

import static com.calvilia.pro.person.activity.MyTabSteps.backTo;
import static com.calvilia.pro.person.activity.MyTabSteps.openMyTab;
import static com.calvilia.pro.person.activity.MyTabSteps.returnResult;
import static com.calvilia.pro.person.activity.MyTabSteps.tapAndOpen;
import static com.calvilia.pro.person.activity.MyTabSteps.tapRow;
import static com.calvilia.pro.person.activity.MyTabSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.MyTabSteps;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Receiving addresses: the list from the "my" tab (avatar -> 个人信息 -> 收货地址), adding and editing one
 * with the region picker, deleting, setting the default, and picking one for the order.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Kept to add rows before a test and to read the addresses table afterwards.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
    }

    /** The address list as the "my" tab reaches it, showing the seed's address. */
    private ActivityController<Person_AddressListActivity> openAddressList() {
        // The avatar opens the profile, and its address row opens the list; the list is kept as a
        // controller so tests can use backTo.
        Activity info = tapAndOpen(openMyTab(), R.id.person_img_touxiang).get();
        ActivityController<Person_AddressListActivity> list = tapAndOpen(info, R.id.rl_information_address);
        // The list joins province, city, district and street with spaces.
        waitForTexts(list.get(), "收货地址", "张三", "浙江省 杭州市 西湖区 文三路100号");
        return list;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the text of the row showing the consignee (编辑, 删除) and confirms the dialog that asks. */
    private static void tapInRowAndConfirm(Activity list, String consignee, String action) {
        // Finds the row by the consignee's name, then taps the action text inside that row; both
        // 编辑 and 删除 ask for confirmation.
        View row = MyTabSteps.row((ListView) list.findViewById(R.id.lv_person_address_list), consignee);
        ShopTestSupport.tapText(row, action);
        Dialog ask = ShadowDialog.getLatestDialog();
        ShopTestSupport.tap(ask.getWindow().getDecorView(), R.id.commit);
    }

    /** Picks province, city and district in the picker the address form opens, and hands them back. */
    private static void pickRegion(Activity form, String province, String city, String district) {
        // The picker shows each level in the same ListView, so each heading is waited for before
        // the next tap; the district tap finishes the picker.
        ShopTestSupport.tap(screen(form), R.id.address_linear_selpro);
        SelectProCollectAddress picker = ShopTestSupport.next(form);
        ListView regions = (ListView) picker.findViewById(R.id.select_lv);
        waitForTexts(picker, "选择省", province);
        tapRow(regions, province);
        waitForTexts(picker, "选择市", city);
        tapRow(regions, city);
        waitForTexts(picker, "选择区", district);
        tapRow(regions, district);
        assertTrue(picker.isFinishing());
        // The form gets the region only through the result that returnResult hands back from the
        // finished picker.
        returnResult(form, picker);
    }

    /** Taps 保存 and waits until the stand-in's answer has been handled. */
    private static void saveAndWait(Activity form) {
        // Counted before the tap, so the wait ends on this save's reply; used where a refused save
        // leaves the form open, so the form's finishing cannot be waited for.
        int saved = ShopTestSupport.requests("/personal_center/add_receiver_address");
        ShopTestSupport.tap(screen(form), R.id.address_btn_save);
        ShopTestSupport.idleUntilAnswered("/personal_center/add_receiver_address", saved + 1);
    }

    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void addedAddressShowsInTheList() {
        ActivityController<Person_AddressListActivity> list = openAddressList();
        ShopTestSupport.tap(screen(list.get()), R.id.header_title_right_tv);
        Person_AddressList_AddActivity form = ShopTestSupport.next(list.get());
        waitForTexts(form, "新增收货地址");
        type(form, R.id.cedit_name, "李四");
        type(form, R.id.cedit_phone, "13900000002");
        pickRegion(form, "广东省", "深圳市", "南山区");
        // The form shows the picked region joined with hyphens, unlike the list's spaces.
        assertEquals("广东省-深圳市-南山区", ((TextView) form.findViewById(R.id.address_tv_pro)).getText().toString());
        type(form, R.id.edit_xxaddress, "科技园1号");
        ShopTestSupport.tap(screen(form), R.id.address_btn_save);
        ShopTestSupport.idleUntil(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> added = server.state().find("addresses", "ri_consignee", "李四");
        assertEquals(1, added.size());
        // "13" is the seed's id for the picked district; saving sends the id, not only the name.
        assertEquals("13", added.get(0).optString("ri_districtid"));

        backTo(list);
        waitForTexts(list.get(), "张三", "李四", "13900000002", "广东省 深圳市 南山区 科技园1号");
    }

    @Test
    public void editedAddressShowsItsNewFields() {
        ActivityController<Person_AddressListActivity> list = openAddressList();
        tapInRowAndConfirm(list.get(), "张三", "编辑");
        Person_AddressList_AddActivity form = ShopTestSupport.next(list.get());
        // The edit form opens with the row's region and phone already filled in.
        waitForTexts(form, "编辑收货地址", "浙江省 杭州市 西湖区");
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.cedit_phone)).getText().toString());
        type(form, R.id.cedit_phone, "13700000003");
        pickRegion(form, "浙江省", "宁波市", "鄞州区");
        ShopTestSupport.tap(screen(form), R.id.address_btn_save);
        ShopTestSupport.idleUntil(form::isFinishing);
        JSONObject row = server.state().find("addresses", "ri_id", "1").get(0);
        assertEquals("13700000003", row.optString("ri_mobile"));
        // The street is never retyped, so the edit keeps it while the region and phone change.
        assertEquals("文三路100号", row.optString("ri_address"));

        backTo(list);
        waitForTexts(list.get(), "13700000003", "浙江省 宁波市 鄞州区 文三路100号");
    }

    @Test
    public void deletedAddressLeavesTheList() {
        Person_AddressListActivity list = openAddressList().get();
        tapInRowAndConfirm(list, "张三", "删除");
        // The list shows its empty message once the only address is deleted.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.shownTexts(screen(list)).contains("暂无收货地址"));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().find("addresses", "ui_id", "1").isEmpty());
    }

    @Test
    public void editScreenMakesTheAddressTheDefault() throws Exception {
        // A second, non-default address for user 1, so the default can move from the seed's
        // address to it.
        server.state().add("addresses", "ri_id", new JSONObject("{ui_id:'1',ri_consignee:'李四',ri_mobile:'13900000002',"
                + "ri_provinceid:'8',ri_provincename:'广东省',ri_cityid:'9',ri_cityname:'广州市',ri_districtid:'10',"
                + "ri_districtname:'天河区',ri_address:'体育西路2号',ri_default:'0'}"));
        ActivityController<Person_AddressListActivity> list = openAddressList();
        waitForTexts(list.get(), "李四");
        tapInRowAndConfirm(list.get(), "李四", "编辑");
        Person_AddressList_AddActivity form = ShopTestSupport.next(list.get());
        // 设为默认 saves at once and closes the form, without 保存.
        ShopTestSupport.tapText(screen(form), "设为默认");
        ShopTestSupport.idleUntil(form::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.state().find("addresses", "ri_consignee", "李四").get(0).optString("ri_default"));
        // Setting one default clears the flag on user 1's other address.
        assertEquals("0", server.state().find("addresses", "ri_consignee", "张三").get(0).optString("ri_default"));

        backTo(list);
        ListView rows = (ListView) list.get().findViewById(R.id.lv_person_address_list);
        // The list's checkboxes update only after its reload on return, so the test waits for the
        // check instead of asserting it at once.
        ShopTestSupport.idleUntil(() -> ((CheckBox) MyTabSteps.row(rows, "李四").findViewById(R.id.check_default)).isChecked());
        assertFalse(((CheckBox) MyTabSteps.row(rows, "张三").findViewById(R.id.check_default)).isChecked());
    }

    /** The confirm-order screen opens the list with address_type 1 for a result (MyOrderActivity's address_info). */
    @Test
    public void addressPickedForTheOrderGoesBack() {
        // Only logs in through the "my" tab; the list is then built directly, as the order screen
        // would start it.
        openMyTab();
        Intent fromOrder = new Intent(RuntimeEnvironment.getApplication(), Person_AddressListActivity.class)
                .putExtra("address_type", 1);
        // The extra address_type 1 switches the list to picking mode, where tapping a row returns
        // it.
        Person_AddressListActivity list = Robolectric.buildActivity(Person_AddressListActivity.class, fromOrder).setup().get();
        waitForTexts(list, "张三");
        ShopTestSupport.tapText(screen(list), "张三");
        assertTrue(list.isFinishing());
        // RESULT_OK is -1, so the list answers with its own code 1.
        assertEquals(1, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        // Fields go back as String extras named ri_*, with the province under ri_prov.
        assertEquals("1", picked.getStringExtra("ri_id"));
        assertEquals("张三", picked.getStringExtra("ri_consignee"));
        assertEquals("浙江省", picked.getStringExtra("ri_prov"));
        assertEquals("文三路100号", picked.getStringExtra("ri_address"));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefused() {
        ActivityController<Person_AddressListActivity> list = openAddressList();
        ShopTestSupport.tap(screen(list.get()), R.id.header_title_right_tv);
        Person_AddressList_AddActivity form = ShopTestSupport.next(list.get());
        // The first save, on an empty form, must be refused without closing the form.
        saveAndWait(form);
        type(form, R.id.cedit_name, "李四");
        // A 7-digit phone with every other field filled: the second save must also be refused.
        type(form, R.id.cedit_phone, "1390000");
        pickRegion(form, "广东省", "广州市", "天河区");
        type(form, R.id.edit_xxaddress, "体育西路2号");
        saveAndWait(form);
        assertFalse(form.isFinishing());
        // Only the seed's address remains, so neither refused save reached the table.
        assertEquals(1, server.state().find("addresses", "ui_id", "1").size());
    }
}
