/*
 * Shows the signed-in user's receiving addresses and lets the user delete or edit them, add a new
 * one, or pick one when opened in pick mode. onResume calls get_receiver_address. That method
 * signs the request, posts it through HttpUtil and, on a 200 reply, replaces data_list and builds
 * a new adapter, so the list reloads each time the screen comes back to the front, including after
 * the add/edit screen closes. Delete and edit taps go through tips_dialog, which asks for
 * confirmation first. data_list is shared by the dialog, the pick click and the delete callback,
 * and each of them indexes it by adapter position.
 */
package com.calvilia.pro.person.activity.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.adapter.HRFC_Person_AddressListAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表
 */
public class Person_AddressListActivity extends Activity {
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	HRFC_Person_AddressListAdapter mAdapter;
	private Dialog dialog;
	private ListView lv_person_address_list;
	private RelativeLayout linear_address_null;
	/**
	 * Rows as parsed from the server reply; it is replaced whole on each reload, and on delete it
	 * is shrunk in place.
	 */
	private List<Map> data_list;
	/**
	 * Read once from the launching intent, 0 if absent. A value of 1 makes a row click return that
	 * address to the caller, and the value is also passed on to the edit screen.
	 */
	private int address_type = 0;
	// address_type=1时 点击某一项后返回所选地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_address_list);
		mActivity = this;
		Intent intent = getIntent();
		this.address_type = intent.getIntExtra("address_type", 0);
		// The views are looked up here, before onResume's reload needs them in its callback.
		initUI();
		initTopBar();

	}
	@Override
	protected void onResume() {
		super.onResume();
		//刷新新增收货地址列表
		get_receiver_address();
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
		mTopBarManager.setChannelText(R.string.address_list);
		mTopBarManager.setRightTvText(R.string.add);
		mTopBarManager.setRightTvTextColor("#333333");
		// Opens the add screen with no extras, so it starts in add mode; the new entry shows up
		// through the onResume reload.
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argv0) {
				Intent it = new Intent(mActivity, Person_AddressList_AddActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * 获取列表
	 */
	private void get_receiver_address() {
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			// Empty ri_id and ri_default are sent along with ui_id, and they are part of the
			// signed text.
			params.put("ri_id", "");
			params.put("ri_default", "");
			String sortstr = CkxTrans.sort_param(params);
			// Drops the final character of the sorted string before it is signed.
			sortstr = sortstr.substring(0, sortstr.length() - 1);
			sortstr = RSAUtils.sign(sortstr.getBytes(), CkxTrans.get_privateKey(mActivity));
			// The signature is added only after signing, so sign itself is not covered by it.
			params.put("sign",sortstr);
		} catch (Exception e) {
			// If building or signing fails, the error is only printed and the request is still
			// posted, possibly without a sign.
			e.printStackTrace();
		}
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				String responseStr = HRFCService.getInstance().get_receiver_address(params);
				return responseStr;
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception error) {
				try {
					// A null or empty result leaves the list as it was; the error argument is not
					// read.
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						// Any code other than 200 leaves the screen unchanged and shows no
						// message.
						if ("200".equals("" + responseMap.get("code"))) {
							data_list = CkxTrans.getList("" + responseMap.get("data"));
							// An empty list hides the ListView and shows the empty-state layout
							// instead.
							if (data_list.size() > 0) {
								lv_person_address_list.setVisibility(View.VISIBLE);
								linear_address_null.setVisibility(View.GONE);
								// A fresh adapter is built on every successful reload, so the
								// three click handlers below are registered again each time.
								mAdapter = new HRFC_Person_AddressListAdapter(mActivity, data_list);
								lv_person_address_list.setAdapter(mAdapter);
								mAdapter.setItemOnclick(new HRFC_Person_AddressListAdapter.ItemOnClickDelListener() {
									@Override
									public void ItemOnClick_del(int position) {
										//删除
										tips_dialog(0, position);
									}
								});
								mAdapter.setItemOnclick(new HRFC_Person_AddressListAdapter.ItemOnClickEditListener() {
									@Override
									public void ItemOnClick_edit(int position) {
										//修改
										tips_dialog(1, position);
									}
								});
								// 列表点击整条数据
								mAdapter.setItemOnclick(new HRFC_Person_AddressListAdapter.ItemOnClickALLListener() {
									@Override
									public void ItemOnClick_all(int position) {
										// With address_type 0 a whole-row click does nothing.
										if (address_type == 1) {
											// 点击某一项后直接返回
											try {
												Intent intent = new Intent();
												// Each value is joined with "", so a missing key
												// turns into the text "null" instead of failing.
												intent.putExtra("ri_id", "" + data_list.get(position).get("ri_id"));
												intent.putExtra("ri_consignee", "" + data_list.get(position).get("ri_consignee"));
												intent.putExtra("ri_mobile", "" + data_list.get(position).get("ri_mobile"));
												intent.putExtra("ri_address", data_list.get(position).get("ri_address") + "");
												intent.putExtra("ri_prov", "" + data_list.get(position).get("ri_provincename"));
												intent.putExtra("ri_city", "" + data_list.get(position).get("ri_cityname"));
												// The result code is 1, not RESULT_OK (-1), so the
												// caller has to check for 1.
												setResult(1, intent);
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
							} else {
								lv_person_address_list.setVisibility(View.GONE);
								linear_address_null.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// This toast appears only when parsing or updating the UI throws, not when the
					// server replies with a non-200 code.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * sel 0 confirms a delete and sel 1 confirms an edit. position is the data_list index at the
	 * time of the tap. Each call replaces the dialog field with a new Dialog.
	 */
	private void tips_dialog(final int sel, final int position) {
		dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.hrfc_com_dialog_doublekey, null);
		TextView edit_msg = (TextView) view.findViewById(R.id.edit_msg);
		TextView but_commit = (TextView) view.findViewById(R.id.commit);
		TextView but_dismiss = (TextView) view.findViewById(R.id.dismiss);
		if (sel == 0) {
			edit_msg.setText("是否删除该条收货地址");
		} else if (sel == 1) {
			edit_msg.setText("是否编辑该条收货地址");
		}
		but_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sel == 0) {
					del_receiver_address(position);
				} else if (sel == 1) {
					Intent it = new Intent(mActivity, Person_AddressList_AddActivity.class);
					it.putExtra("isEdit", true);
					// The row is passed as JSON, and the edit screen parses it back into its form
					// fields.
					it.putExtra("address_map", CkxTrans.MapToJsonStr(data_list.get(position)));
					it.putExtra("address_type", address_type);
					startActivity(it);
				}
				// The dialog closes right away; the delete request carries on in the background.
				dialog.dismiss();
			}
		});
		but_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void initUI() {
		lv_person_address_list = (ListView) findViewById(R.id.lv_person_address_list);
		linear_address_null = (RelativeLayout) findViewById(R.id.linear_address_null);
	}

	/**
	 * 删除地址
	 */
	@SuppressWarnings({ "rawtypes"})
	private void del_receiver_address(final int position) {
		// The id is read before the request is sent, and the same position is used again in the
		// callback to remove the row.
		String ri_id = data_list.get(position).get("ri_id") + "";
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("ri_id", ri_id);
			String sortstr = CkxTrans.sort_param(params);
			sortstr = sortstr.substring(0, sortstr.length() - 1);
			sortstr = RSAUtils.sign(sortstr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign",sortstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				String responseStr = HRFCService.getInstance().del_receiver_address(params);
				return responseStr;
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						// If code is missing, toString throws; the catch below swallows it with no
						// toast.
						if ("200".equals(responseMap.get("code").toString())) {
							// On success the row is removed locally by index instead of reloading
							// the list from the server.
							data_list.remove(position);
							Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_SHORT).show();
							if (data_list.size() == 0) {
								lv_person_address_list.setVisibility(View.GONE);
								linear_address_null.setVisibility(View.VISIBLE);
							}
							// Redraws the current adapter once the row is gone.
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
}
