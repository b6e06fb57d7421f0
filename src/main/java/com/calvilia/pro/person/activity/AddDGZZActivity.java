/*
 * Pays an order by corporate bank transfer, using the order_id passed in the intent. It first
 * fetches the receiving accounts from the server and shows them in a list with the first row
 * marked. On confirm it sends the entered company name and the chosen card number. The chosen card
 * number is kept in pay_bank, and the row selection flags are kept in the maps of temp_list, which
 * the adapter renders. The submit request is sorted and RSA-signed. Both success and error replies
 * open the transfer tips screen and close this one.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.person.adapter.HRFC_Person_DGZZListAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.shop.activity.DGZZPayTips;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDGZZActivity extends Activity implements View.OnClickListener{
	
	private TopBarManager mTopBarManager;
	private ClearEditText et_identity_company;
	private NoScrollListView bank_lv;
	private TextView tv_identity_sure;
	
	private Activity mActivity;
	/**
	 * Each row map holds bank_name, card_number and is_check. The adapter is given this same list,
	 * so changing the maps and then calling notifyDataSetChanged refreshes the rows.
	 */
	List<Map> temp_list=new ArrayList<Map>();
	private HRFC_Person_DGZZListAdapter adapter;
	private String order_id,band_name,band_mobile,bankcardid;
	/**
	 * An empty string means no account has been chosen; onClick relies on that.
	 */
	String pay_bank="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_adddgzz);
		mActivity=this;
		order_id = getIntent().getStringExtra("order_id");
		initView();
		initTopbar();
		// Runs after initView so that bank_lv exists when the reply sets the adapter.
		personal_center_get_public_tans_bank();
	}
	
	private void initView(){
		bank_lv=(NoScrollListView)findViewById(R.id.bank_lv);
		et_identity_company=(ClearEditText)findViewById(R.id.et_identity_company);
		tv_identity_sure=(TextView)findViewById(R.id.tv_identity_sure);
		tv_identity_sure.setOnClickListener(this);
		bank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap records the row's card number and marks that row alone as checked.
				pay_bank=""+temp_list.get(position).get("card_number");
				for (int i = 0; i < temp_list.size(); i++) {
					Map map=temp_list.get(i);
					if(i==position){
						map.put("is_check", true);
					}else{
						map.put("is_check", false);
					}
				}
				// The list has rows only after a load has created the adapter, so it is non-null
				// whenever a tap can happen.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	private void initTopbar(){
		View topView=findViewById(R.id.topbar_yhk);
		mTopBarManager=new TopBarManager(topView, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText("对公转账");
	}
	
	
	/**
	 * 获取对公转账银行账户
	 */
	private void personal_center_get_public_tans_bank() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_public_tans_bank();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String data, Exception error) {
				try {
					// Only a reply whose code is "200" fills the list; other codes show the
					// server's msg, and empty data shows a failure toast.
					if (!CkxTrans.isNull(data)) {
						Map temp_returnMap = CkxTrans.getMap(data);
						String code = "" + temp_returnMap.get("code");
						if ("200".equals(code)) {
							List temp_data_list = CkxTrans
									.getList("" + temp_returnMap.get("data"));
							// Clearing first stops repeated loads from adding duplicate rows. The
							// adapter is created only when at least one account comes back, so an
							// empty reply leaves the list without one.
							temp_list.clear();
							if (temp_data_list.size() > 0) {
								for (int i = 0; i <temp_data_list.size(); i++) {
									Map temp_data_map = new HashMap();
									temp_data_map.put("bank_name",
											""+ ((Map) temp_data_list.get(i)).get("bank_name"));
									temp_data_map.put("card_number",
											"" + ((Map) temp_data_list.get(i)).get("card_number"));
									// The first account is shown as checked, but pay_bank stays
									// empty until a tap; onClick fills it from row 0 in that case.
									if(i==0){
										temp_data_map.put("is_check","true");
									}else{
										temp_data_map.put("is_check","false");
									}
									temp_list.add(temp_data_map);
								}
								adapter=new HRFC_Person_DGZZListAdapter(mActivity, temp_list);
								bank_lv.setAdapter(adapter);
							}
						} else {
							Toast.makeText(mActivity, ""+ temp_returnMap.get("msg"), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * 提交订单对公转账
	 */
	private void personal_center_order_trans_corp(final String pay_com) {
		// The request carries uiid, order_id, pay_com and pay_bank. The sorted parameter string,
		// with its last character dropped, is signed with the private key, and the signature is
		// added under "sign".
		final Map<String, Object> param = new HashMap<>();
		try {
			param.put("uiid", UserInfoContext.getUser_ID(mActivity));
			param.put("order_id", order_id);
			param.put("pay_com", pay_com);
			param.put("pay_bank", pay_bank);
			String temp_pagram = CkxTrans.sort_param(param);
			String mysign = RSAUtils.sign(temp_pagram.substring(0, temp_pagram.length() - 1).getBytes(),
							CkxTrans.get_privateKey(mActivity));
			param.put("sign", mysign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_order_trans_corp(param);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String data, Exception error) {
				try {
					// Empty data produces no toast and leaves the screen open. Both reply codes
					// open DGZZPayTips and finish; only the toast differs.
					if (!CkxTrans.isNull(data)) {
						Map datamap = CkxTrans.getMap(data);
						String code = "" + datamap.get("code");
						if ("200".equals(code)) {
							Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(mActivity,DGZZPayTips.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(mActivity, ""+ datamap.get("msg"),Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(mActivity,DGZZPayTips.class);
							startActivity(intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_identity_sure:
			String str_company=et_identity_company.getText().toString();
			if("".equals(str_company)){
				Toast.makeText(mActivity, "请输入公司名称！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 未选择时默认使用第一个账户
			if(temp_list.size()>0 && "".equals(pay_bank)){
				pay_bank=""+temp_list.get(0).get("card_number");
			}
			// Still empty only when no accounts were loaded, which blocks the submit.
			if("".equals(pay_bank)){
				Toast.makeText(mActivity, "请选择对公帐号！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The company name is sent as pay_com.
			personal_center_order_trans_corp(str_company);
			break;
		default:
			break;
		}
	}

}
