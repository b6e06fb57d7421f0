/*
 * Edits a store's description. The store id and current text arrive as the ds_id and shop_describe
 * extras, and the text prefills the input. The title bar's confirm text checks the input and posts
 * a signed update. The screen closes itself only when the server answers code "200".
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

public class Seller_SetShopdetailActivity extends Activity implements View.OnClickListener{

	private Activity mActivity;
	
	private TopBarManager mTopBarManager;  //自定义标题栏
	
	private String ds_id;
	private String shop_describe;
	
	private ClearEditText et_info_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_set_shopdetail);
		this.mActivity = Seller_SetShopdetailActivity.this; 
		
		Intent intent = getIntent();
		// Extras are read before initUI, which copies shop_describe into the field; an absent
		// extra leaves its field null.
		ds_id = intent.getStringExtra("ds_id");
		shop_describe = intent.getStringExtra("shop_describe");
		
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
				Seller_SetShopdetailActivity.this.finish();
			}
		});
		
		// The right-hand text in the title bar acts as the save button.
		mTopBarManager.setRightTvText(R.string.sure);
		mTopBarManager.setRightTvTextColor("#333333");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				//保存店铺介绍，接口：
				shop_describe = et_info_nick.getText().toString();
				// Blank input only shows a toast; nothing is sent.
				if(CkxTrans.isNull(shop_describe))
				{
					Toast.makeText(mActivity, "请输入店铺介绍！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					personal_center_set_shop_intro();
				}
				
			}
		});
	}
	
	/**
	 * 修改店铺介绍：
	 */
	private void personal_center_set_shop_intro() {
		// The sign is computed over the sorted parameters minus their last character and added
		// afterwards. A signing error is only logged, and the request is still posted.
		final Map params = new HashMap();
		try {
			params.put("ds_id",ds_id); //店铺id
			params.put("ds_describe",shop_describe); //店铺介绍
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
				return HRFCService.getInstance().personal_center_set_shop_intro(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {

					// An empty reply or a code other than "200" leaves the screen open with no
					// message; only an exception while parsing shows the failure toast.
					if (!CkxTrans.isNull(result)) {
						Map responseMap = CkxTrans.getMap(result);
						String code = responseMap.get("code") + "";
						if ("200".equals(code)) {
							
							// Finishing just returns to the previous screen; the new text is not
							// passed back as a result.
							Seller_SetShopdetailActivity.this.finish();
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
		et_info_nick.setText(shop_describe);
		
	}
	
	/**
	 * Required by the interface but empty; the clicks on this screen are handled by the anonymous
	 * title-bar listeners.
	 */
	@Override
	public void onClick(View arg0) {
	}
}
