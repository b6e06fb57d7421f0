/*
 * Lists the user's saved bank cards and lets the user add or delete one, or choose one in picking
 * mode. The list is reloaded from the service in onResume, so it refreshes on first show and again
 * after returning from the add screen opened by the footer. A long press opens a confirm dialog.
 * Its delete button posts a signed removal request and, on success, reloads the list. When the
 * screen is started with type "1", a tap sends the card's name, number and id back with result
 * code 1.
 */
package com.calvilia.pro.person.activity.bank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.adapter.HRFC_Person_BankCardListAdapter;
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
 * 银行卡列表页面
 */
public class Person_BankCardActivity extends Activity implements View.OnClickListener{
	
	private ListView bank_lv;
	private TopBarManager mTopBarManager;
	
	/**
	 * Replaced on every load rather than updated, together with data_list.
	 */
	HRFC_Person_BankCardListAdapter adapter;
	/**
	 * Holds the most recent delete dialog so the delete callback can dismiss it.
	 */
	Dialog dialog_tips;
	private List<Map> data_list;
	Activity mActivity;
	/**
	 * The "0" default is overwritten in onCreate. A caller that sends no type leaves it null, and
	 * since "1".equals(null) is false, that behaves like the non-picking mode.
	 */
	private String type = "0";//为1时点击条目返回所选银行卡
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_bankcard_list);
		mActivity=this;
		type=getIntent().getStringExtra("type");
		
		// initUI runs here, before onResume posts the first request, so the footer is attached
		// before any adapter is set. Older Android versions throw if addFooterView is called after
		// setAdapter.
		initTopBar();
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		personal_center_my_bank_card();
	}
	
	private void initTopBar(){
		View tb = findViewById(R.id.topbar_bank);
		mTopBarManager = new TopBarManager(tb, mActivity);
		mTopBarManager.setChannelText(R.string.bank);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
	
	private void initUI() {
		bank_lv=(ListView) findViewById(R.id.bank_lv);
		bank_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				show_dialog(position);
				// The long press is handled, so no click follows it.
				return true;
			}
		});
		bank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				if ("1".equals(type)) {
					Intent intent=new Intent();
					// Appending "" turns a missing key into the text "null" instead of throwing.
					intent.putExtra("b_name", data_list.get(position).get("b_name")+"");
					intent.putExtra("b_card_num", data_list.get(position).get("b_card_num")+"");
					intent.putExtra("b_id", data_list.get(position).get("b_id")+"");
					setResult(1, intent);
					finish();
				}
			}
		});
		
		// Tapping the footer starts AddBankCardActivity. When that screen closes, onResume reloads
		// the list, so a newly added card appears.
		View foot_view=getLayoutInflater().inflate(R.layout.hrfc_activity_person_yhk_add, null);
		foot_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity, AddBankCardActivity.class);
				startActivity(intent);
			}
		});
		bank_lv.addFooterView(foot_view);
	}
	
	
	/**
	 * 删除弹框
	 * @param pos
	 */
	private void show_dialog(final int pos){
		// A new dialog is built for each long press, and pos is captured so the delete applies to
		// the row that was pressed.
		dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
		
		View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_doublekey, null);
		
		TextView edit_msg=(TextView) view.findViewById(R.id.edit_msg);
		edit_msg.setText("确实要删除该银行卡信息吗？");
		TextView commit=(TextView) view.findViewById(R.id.commit);
		TextView dismiss=(TextView) view.findViewById(R.id.dismiss);
		
		commit.setOnClickListener(new View.OnClickListener() {//删除
			@Override
			public void onClick(View v) {
				// The dialog stays open while the request runs, and the callback dismisses it.
				personal_center_del_bank_card(pos);
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dialog_tips.dismiss();
			}
		});
		
		dialog_tips.setContentView(view);
		dialog_tips.show();
	}
	
	/**
	 * 用户银行卡列表
	 */
	private void  personal_center_my_bank_card(){
		final Map params=new HashMap<>();
	    try {
			params.put("b_uid", UserInfoContext.getUser_ID(mActivity));
			
			String str=CkxTrans.sort_param(params);
			// Follows the same signing order as the add screen. The sign is computed over the
			// sorted string minus its last character, then added to params, so it does not cover
			// itself.
			String truestr=str.substring(0, str.length()-1);//去除最后一位
			
			String sign=RSAUtils.sign(truestr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_my_bank_card(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map rmap = CkxTrans.getMap(result);
						// Only a 200 code replaces the list. Other codes leave the previous cards
						// on screen with no message.
						if ("200".equals(rmap.get("code")+"")) {
							data_list = CkxTrans.getList(rmap.get("data")+"");
							
							adapter=new HRFC_Person_BankCardListAdapter(mActivity, data_list);
							bank_lv.setAdapter(adapter);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity,"请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
	/**
	 * 删除银行卡
	 */
	private void personal_center_del_bank_card(final int pos){
		final Map params=new HashMap<>();
	    try {
			params.put("b_uid", UserInfoContext.getUser_ID(mActivity));
			// The server identifies the card by its number, read from the row at pos.
			params.put("b_card_num", data_list.get(pos).get("b_card_num")+"");//银行卡号
			
			String str=CkxTrans.sort_param(params);
			String truestr=str.substring(0, str.length()-1);//去除最后一位
			
			String sign=RSAUtils.sign(truestr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_del_bank_card(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(final String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map rmap = CkxTrans.getMap(result);
						// On success the list is fetched again rather than the row being removed
						// locally, so the screen reflects the server's state.
						if ("200".equals(rmap.get("code")+"")) {
							Toast.makeText(mActivity,"删除成功", Toast.LENGTH_SHORT).show();
							personal_center_my_bank_card();
						}else {
							Toast.makeText(mActivity,rmap.get("msg")+"", Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both success and failure codes, but not when
						// the result is empty or parsing throws.
						dialog_tips.dismiss();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity,"请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
