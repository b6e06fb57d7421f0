/*
 * Shows the review status of a seller application, using the status code and reason passed in by
 * the caller. A status of "0" shows the under-review panel with the reason as its body. A status
 * of "2" shows the rejected panel with the reason and a button that reopens the shop application
 * screen. Any other value leaves both panels as the layout defines them and sets no status text.
 * The back button and the top bar arrow both close the screen.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.UserInfoContext;

public class RZ_SellerTipsActivity extends Activity implements android.view.View.OnClickListener{
	
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView tv_seller_rzname;
	private TextView tv_seller_rzstatus;
	private TextView tv_seller_rzcontent;
	private TextView tv_seller_back;
	private TextView tv_seller_recommit;
	private TextView tv_seller_rzfailresron;
	private LinearLayout linear_seller_rzsuccess;
	private LinearLayout linear_seller_rzfail;
	
	private String shop_status;
	private String ds_nopass_why;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hrfc_activity_person_seller_tips);
		mActivity=this;
		Intent intent = getIntent();
		shop_status=intent.getStringExtra("shop_status");
		ds_nopass_why=intent.getStringExtra("ds_nopass_why");
		initUI();
		initTopbar();
	}

	private void initUI() {
		tv_seller_rzname=(TextView)findViewById(R.id.tv_seller_rzname);
		tv_seller_rzstatus=(TextView)findViewById(R.id.tv_seller_rzstatus);
		tv_seller_rzcontent=(TextView)findViewById(R.id.tv_seller_rzcontent);
		tv_seller_back=(TextView)findViewById(R.id.tv_seller_back);
		tv_seller_back.setOnClickListener(this);
		linear_seller_rzsuccess=(LinearLayout)findViewById(R.id.linear_seller_rzsuccess);
		linear_seller_rzfail=(LinearLayout)findViewById(R.id.linear_seller_rzfail);
		tv_seller_recommit=(TextView)findViewById(R.id.tv_seller_recommit);
		tv_seller_recommit.setOnClickListener(this);
		tv_seller_rzfailresron=(TextView)findViewById(R.id.tv_seller_rzfailresron);
		// The greeting shows the mobile number from UserInfoContext in red through an HTML font
		// tag, parsed by Html.fromHtml.
		tv_seller_rzname.setText(Html.fromHtml("亲爱的<font color='#ef3030'>"+UserInfoContext.getMobile(mActivity)+"</font>,您的身份认证资料"));
		//0审核中2审核失败
		if("0".equals(shop_status)){
			linear_seller_rzsuccess.setVisibility(View.VISIBLE);
			linear_seller_rzfail.setVisibility(View.GONE);
			tv_seller_rzstatus.setText("正在审核中");
			// In the under-review case ds_nopass_why is still used, as the body text under the
			// status.
			tv_seller_rzcontent.setText(ds_nopass_why);
		}else if("2".equals(shop_status)){
			tv_seller_rzfailresron.setText(ds_nopass_why);
			linear_seller_rzfail.setVisibility(View.VISIBLE);
			linear_seller_rzsuccess.setVisibility(View.GONE);
			tv_seller_rzstatus.setText("审核未通过");
		}
	}

	private void initTopbar() 
	{
		View topview = findViewById(R.id.topbar_seller_center_tips);
		mTopBarManager = new TopBarManager(topview, mActivity);
		mTopBarManager.setChannelText(R.string.seller_tips);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_seller_back:
			finish();
			break;
		// The resubmit path starts the free shop application screen with no extras and does not
		// finish this screen, so it stays on the back stack.
		case R.id.tv_seller_recommit:
			Intent intent =new Intent();
			intent.setClass(mActivity, RZ_FreeOpenShopActivity.class);
			startActivity(intent);
			break;
		}
	}
}
