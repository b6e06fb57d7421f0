/*
 * Renames a store. The store id and current name come in as the ds_id and shop_name extras, and
 * the name prefills the input. Tapping the title bar's confirm text validates the field and posts
 * a signed rename request. The activity closes only when the reply carries code "200"; otherwise
 * it stays open for another try.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class Seller_SetShopnameActivity extends Activity implements View.OnClickListener{

	private Activity mActivity;
	
	private TopBarManager mTopBarManager;  //自定义标题栏
	
	private String shop_name;
	private String ds_id;
	
	private ClearEditText et_info_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_set_shopname);
		this.mActivity = Seller_SetShopnameActivity.this; 
		
		Intent intent = getIntent();
		// Both extras must be read before initUI, which puts shop_name into the input; a missing
		// extra leaves its field null.
		ds_id = intent.getStringExtra("ds_id");
		shop_name = intent.getStringExtra("shop_name");
		
		initUI();
		initTopBar();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTopBar() {
		View view = findViewById(R.id.topbar_nick);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.nick);
		
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Seller_SetShopnameActivity.this.finish();
			}
		});
		
		// The right-hand text in the title bar serves as the save button.
		mTopBarManager.setRightTvText(R.string.sure);
		mTopBarManager.setRightTvTextColor("#333333");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				//保存店铺名称：接口：
				shop_name = et_info_nick.getText().toString();
				// An empty name shows a toast and no request is made.
				if(CkxTrans.isNull(shop_name))
				{
					Toast.makeText(mActivity, "请输入店铺名称！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					personal_center_set_shop_name();
				}
				
			}
		});
	}
	
	/**
	 * 修改店铺名称
	 */
	private void personal_center_set_shop_name() {
		// Signing is done over the sorted parameter string with its last character removed; "sign"
		// is put in after that. If signing throws, the error is logged and the request goes out
		// regardless.
		final Map params = new HashMap();
		try {
			params.put("ds_id",ds_id); //店铺id
			params.put("shop_name",shop_name); //店铺名称
			String sort_param=CkxTrans.sort_param(params);
			String sign=RSAUtils.sign(sort_param.substring(0,sort_param.length()-1).getBytes(),CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//开始请求
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_set_shop_name(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {

					// A blank reply or a non-"200" code keeps the screen open silently; the toast
					// appears only when parsing throws.
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						String code = responseMap.get("code") + "";
						if ("200".equals(code)) {
							
							// Closing returns to the caller without a result.
							Seller_SetShopnameActivity.this.finish();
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
	 * 初始化
	 */
	private void initUI() {
		
		et_info_nick = (ClearEditText) findViewById(R.id.et_info_nick);
		et_info_nick.setText(shop_name);
		
	}
	
	/**
	 * Empty interface method; all clicks here go through the title-bar listeners.
	 */
	@Override
	public void onClick(View arg0) {
	}
}
