/*
 * Form for adding a new receiving address or editing an existing one; the isEdit extra decides
 * which. In edit mode the fields, region ids and ri_id are filled from the JSON row sent by the
 * list screen, and the top bar's right text sets this address as the default. Tapping the region
 * row opens SelectProCollectAddress for request 1, and a result code of 1 supplies the region ids
 * and the label. Save sends an add or an update request, signed the same way as in the list
 * screen, and on a 200 reply the screen closes.
 */
package com.calvilia.pro.person.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.person.adapter.HRFC_Person_AddressListAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.shop.activity.MyOrderActivity;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址添加
 */
public class Person_AddressList_AddActivity extends Activity implements View.OnClickListener {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	HRFC_Person_AddressListAdapter mAdapter;
	/**
	 * Set from the launching intent. It chooses the title, whether the set-default action appears,
	 * whether the form is prefilled, and whether save adds or updates.
	 */
	private boolean isEdit = false;  //是否是修改
	private ClearEditText cedit_name,cedit_phone;
	private LinearLayout address_linear_selpro;
	private TextView address_tv_pro;
	private EditText edit_xxaddress;
	private Button address_btn_save;
	private Intent intent;
	/**
	 * Only ri_id starts as ""; the three region ids start as null and are filled from the edit map
	 * or by a region pick.
	 */
	private String ri_provinceid, ri_cityid, ri_districtid, ri_id = "";
	private Map address_map;
	/**
	 * Read only in edit mode. With value 1, a successful set-default also opens the order screen.
	 */
	private int address_type = 0;
	// address_type=1时 设置默认地址后跳转到订单页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_address_add);
		mActivity = this;
		// Kept in a field because initUI reads address_map from it later.
		intent = getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		if(isEdit){
			this.address_type = intent.getIntExtra("address_type", 0);
		}
		// isEdit has to be set before both of these calls, because each one branches on it.
		initTopBar();
		initUI();
	}

	private void initTopBar() {
		View topbar = findViewById(R.id.topbar_addresslist);
		mTopBarManager = new TopBarManager(topbar, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.VISIBLE);
		if (isEdit) {
			mTopBarManager.setChannelText(R.string.address_eidt);
			mTopBarManager.setRightTvText(R.string.address_default);
			mTopBarManager.setRightTvTextColor("#333333");
			mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View argv0) {
					// Uses the ri_id filled in by initUI from the passed row.
					set_default_receiver_address();
				}
			});
		} else {
			mTopBarManager.setChannelText(R.string.address_add);
		}
	}

	/**
	 * 设置默认地址
	 */
	private void set_default_receiver_address() {
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("ri_id", ri_id);
			String sortstr = CkxTrans.sort_param(params);
			// Drops the final character of the sorted string before it is signed; sign is added
			// afterwards, so it is not part of the signed text.
			sortstr = sortstr.substring(0, sortstr.length() - 1);
			sortstr = RSAUtils.sign(sortstr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign",sortstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				String responseStr = HRFCService.getInstance().set_default_receiver_address(params);
				return responseStr;
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						if ("200".equals("" + responseMap.get("code"))) {
							Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
							// Opens the order screen and also finishes this one; in every other
							// case the screen just closes.
							if(address_type==1){
								Intent intent = new Intent();
								intent.setClass(mActivity, MyOrderActivity.class);
								startActivity(intent);
							}
							mActivity.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Shown only when parsing throws; a non-200 reply is ignored silently.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	private void initUI() {
		cedit_name = (ClearEditText) findViewById(R.id.cedit_name);
		cedit_phone = (ClearEditText) findViewById(R.id.cedit_phone);
		address_linear_selpro = (LinearLayout) findViewById(R.id.address_linear_selpro);
		address_linear_selpro.setOnClickListener(this);
		address_tv_pro = (TextView) findViewById(R.id.address_tv_pro);
		edit_xxaddress = (EditText) findViewById(R.id.edit_xxaddress);
		address_btn_save = (Button) findViewById(R.id.address_btn_save);
		address_btn_save.setOnClickListener(this);
		if (isEdit) {
			// The row that the list screen serialized. Each field is joined with "", so a missing
			// key shows as "null".
			address_map = CkxTrans.getMap(intent.getStringExtra("address_map"));
			ri_provinceid = address_map.get("ri_provinceid")+"";
			ri_cityid = address_map.get("ri_cityid")+"";
			ri_districtid = address_map.get("ri_districtid")+"";
			ri_id = address_map.get("ri_id")+"";
			cedit_name.setText(address_map.get("ri_consignee")+"");
			cedit_phone.setText(address_map.get("ri_mobile")+"");
			// The region label is the province, city and district names joined by single spaces.
			address_tv_pro.setText(address_map.get("ri_provincename") + " " + address_map.get("ri_cityname") + " " + address_map.get("ri_districtname"));
			// A space is added after the stored address, and it stays in the text that save sends
			// unless the user edits it.
			edit_xxaddress.setText(address_map.get("ri_address") + " ");
		}
	}

	/**
	 * 添加
	 */
	private void add_receiver_address() {
		final Map params = new HashMap();
		try {
			// The user id goes under ri_userid here, while the list and default requests use
			// ui_id.
			params.put("ri_userid", UserInfoContext.getUser_ID(mActivity));
			params.put("ri_consignee", cedit_name.getText().toString());
			params.put("ri_mobile", cedit_phone.getText().toString());
			// Region ids come from the edit map or from the latest onActivityResult, not from the
			// label text.
			params.put("ri_provinceid", ri_provinceid);
			params.put("ri_cityid", ri_cityid);
			params.put("ri_districtid", ri_districtid);
			params.put("ri_address", edit_xxaddress.getText().toString());
			String sortstr = CkxTrans.sort_param(params);
			// The signature covers every field above minus the final character of the sorted
			// string.
			sortstr = sortstr.substring(0, sortstr.length() - 1);
			sortstr = RSAUtils.sign(sortstr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign",sortstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				String responseStr = HRFCService.getInstance().add_receiver_address(params);
				return responseStr;
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						if ("200".equals("" + responseMap.get("code"))) {
							Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
							mActivity.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 修改
	 */
	private void update_receiver_address() {
		final Map params = new HashMap();
		try {
			// Sends the same fields as add, plus ri_id, which tells the server which address to
			// change.
			params.put("ri_id", ri_id);
			params.put("ri_userid", UserInfoContext.getUser_ID(mActivity));
			params.put("ri_consignee", cedit_name.getText().toString());
			params.put("ri_mobile", cedit_phone.getText().toString());
			params.put("ri_provinceid", ri_provinceid);
			params.put("ri_cityid", ri_cityid);
			params.put("ri_districtid", ri_districtid);
			params.put("ri_address", edit_xxaddress.getText().toString());
			String sortstr = CkxTrans.sort_param(params);
			sortstr = sortstr.substring(0, sortstr.length() - 1);
			sortstr = RSAUtils.sign(sortstr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign",sortstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				String responseStr = HRFCService.getInstance().update_receiver_address(params);
				return responseStr;
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						if ("200".equals("" + responseMap.get("code"))) {
							Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
							mActivity.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_btn_save:
				// The same button saves in both modes; isEdit picks the request.
				if (isEdit) {
					update_receiver_address();
				} else {
					add_receiver_address();
				}
				break;
			case R.id.address_linear_selpro:
				// Request code 1; the reply is handled in onActivityResult.
				startActivityForResult(new Intent(mActivity, SelectProCollectAddress.class), 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据返回的结果码来区别
		if (resultCode == 1) {
			// The picker's position extras are stored directly as the region ids that are sent on
			// save.
			ri_provinceid = data.getStringExtra("pro_position");
			ri_cityid = data.getStringExtra("city_pos");
			ri_districtid = data.getStringExtra("dis_pos");
			address_tv_pro.setText(data.getStringExtra("area_name"));
		}
	}
}
