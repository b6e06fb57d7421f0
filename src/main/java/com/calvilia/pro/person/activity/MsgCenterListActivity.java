/*
 * Lists one category of messages, chosen by the msg_type extra: 1 system, 2 logistics, 3 activity,
 * with 1 used if the extra is missing. onCreate reads the type, and initUI and initTopbar use it
 * to pick the visible ListView and the title. One signed request then fetches the messages, and
 * the response handler fills the list for that type only. Only system messages are clickable; a
 * tap opens MsgCenterDetailActivity with the row's title, content and time.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_hd;
import com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_sys;
import com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_wl;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterListActivity extends Activity implements
		View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;

	private int msg_type = 1;

	private ListView lv_msg_sys, lv_msg_wl;
	private com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_wl mAdapter_wl;
	private com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_sys mAdapter_sys;
	private com.calvilia.pro.person.adapter.Person_MsgCenterListAdapter_hd mAdapter_hd;
	
	/**
	 * Kept as a field because the system-list click handler reads rows from it by position;
	 * replaced on each response.
	 */
	private List<Map> system_msg_list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_com_msgcenter_list);

		mActivity = this;
		msg_type = getIntent().getIntExtra("msg_type", 1);

		initUI();
		initTopbar();
		personal_center_get_new_msg();
	}

	private void initUI() {
		lv_msg_sys = (ListView) findViewById(R.id.lv_msg_sys);
		lv_msg_wl = (ListView) findViewById(R.id.lv_msg_wl);

		// Types 2 and 3 share lv_msg_wl and differ only in the adapter set on it later; any other
		// value leaves both lists as the layout defines them.
		if (msg_type == 1) {
			lv_msg_sys.setVisibility(View.VISIBLE);
			lv_msg_wl.setVisibility(View.GONE);
		} else if (msg_type == 2) {
			lv_msg_sys.setVisibility(View.GONE);
			lv_msg_wl.setVisibility(View.VISIBLE);
		}else if (msg_type == 3) {
			lv_msg_sys.setVisibility(View.GONE);
			lv_msg_wl.setVisibility(View.VISIBLE);
		}
	}

	private void initTopbar() {
		View topbar = findViewById(R.id.topbar_msg);
		mTopBarManager = new TopBarManager(topbar, mActivity);

		// 左侧按钮
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧按钮
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);

		// An unknown msg_type leaves the channel text unset.
		if (msg_type == 1) {
			mTopBarManager.setChannelText("系统消息");
		} else if (msg_type == 2) {
			mTopBarManager.setChannelText("物流消息");
		}else if (msg_type == 3) {
			mTopBarManager.setChannelText("活动消息");
		}
	}

	// 获取消息列表
	private void personal_center_get_new_msg() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// The request carries one time per category, all built from the same fixed date string
			// through CkxTrans.getLongTime_ymd. The user key here is ul_uiid, where the history
			// screen uses ui_id.
			params.put("ul_uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("system_msg_time",CkxTrans.getLongTime_ymd("2016-05-01"));
			params.put("active_msg_time", CkxTrans.getLongTime_ymd("2016-05-01"));
			params.put("logistics_msg_time",CkxTrans.getLongTime_ymd("2016-05-01"));
			
			// Signed the same way as the history requests: the sorted string minus its last
			// character is RSA-signed, then sign is added.
			String sortedParams = CkxTrans.sort_param(params);
			sortedParams = sortedParams.substring(0,
					sortedParams.length() - 1);
			byte[] btyes = sortedParams.getBytes();

			String sign = RSAUtils.sign(btyes,CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_new_msg(
						params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
			
					if (!CkxTrans.isNull(result)) {
						Map resobj = CkxTrans.getMap(result);
						String code="" + resobj.get("code");
						if("200".equals(code)){
							Map data=CkxTrans.getMap(""+resobj.get("data"));
							// The response may hold all three categories, but only the one
							// matching msg_type is read; for example, msg_type 2 reads
							// data.logistics_msg and binds it to lv_msg_wl.
							if (msg_type == 1) {
								system_msg_list=CkxTrans.getList(""+ data.get("system_msg"));
								
								// A new adapter is created and set on every response, replacing
								// any earlier one.
								mAdapter_sys = new Person_MsgCenterListAdapter_sys(mActivity, system_msg_list);
								lv_msg_sys.setAdapter(mAdapter_sys);
								
								mAdapter_sys.setItemOnclick(new Person_MsgCenterListAdapter_sys.ItemOnClick_sysListener() {
									
									@Override
									public void sys_ItemOnClick(int position) {
										Intent intent1=new Intent(mActivity,MsgCenterDetailActivity.class);
										intent1.putExtra("msg_type", 1);
										// Each value is concatenated with "", so a missing field
										// is sent as the string "null".
										intent1.putExtra("title", ""+system_msg_list.get(position).get("title"));
										intent1.putExtra("content", ""+system_msg_list.get(position).get("content"));
										intent1.putExtra("time", ""+system_msg_list.get(position).get("time"));
										startActivity(intent1);
										
										}
										
										});
								
							} else if (msg_type == 2) {
								List<Map> logistics_msg_list=CkxTrans.getList(""+ data.get("logistics_msg"));
								
								mAdapter_wl=new Person_MsgCenterListAdapter_wl(mActivity, logistics_msg_list);
								lv_msg_wl.setAdapter(mAdapter_wl);
							}else if (msg_type == 3) {
								// Activity messages reuse lv_msg_wl, which initUI made visible for
								// type 3, but with the hd adapter.
								List<Map> active_msg_list=CkxTrans.getList(""+ data.get("active_msg"));
								
								mAdapter_hd=new Person_MsgCenterListAdapter_hd(mActivity, active_msg_list);
								lv_msg_wl.setAdapter(mAdapter_hd);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Parsing or binding failures only show a toast; a response whose code is not
					// 200 leaves the list empty without one.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

		}, true);
	}

	@Override
	public void onClick(View arg0) {
		arg0.getId();
	}
}
