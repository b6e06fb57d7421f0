/*
 * Collects the second page of a company seller sign-up form and passes it on with the first page's
 * values. onCreate copies the first step's values from the Intent extras into fields. The user
 * picks a region through SelectProCollectAddress and business hours in a dialog with two 24-hour
 * TimePickers. Submit checks each text field in a fixed order, then sends the earlier extras and
 * the new values to RZCompanyActivity. Region ids arrive later in onActivityResult, and the chosen
 * hours stay in fields between dialog openings, so submit reads state that these earlier callbacks
 * set.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.address.SelectProCollectAddress;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;

public class RZZLCompanyActivity extends Activity implements OnClickListener{

	private Activity mActivity;

	private TopBarManager mTopBarManager;
	
	private String is_company;
	
//	入驻第一步需要的字段
	private String srcPath;
	private String ds_mid;
		
	/**
	 * These first-step values are not used on this page; onClick copies them unchanged into the
	 * Intent for RZCompanyActivity.
	 */
	private String sellerName;
	private String sellerDetail;
	private String ds_backadd;
	private String ds_mobile;
	private String ds_tellphone;
	private String ds_company_mobile;
	private String ds_business_name;
	
	
//	第二步需要输入，获取的值
//	公司名称，详细地址，客服QQ，微信
	private EditText seller_edit_username,seller_edit_xxaddress,seller_edit_qq,seller_edit_wx;
	/**
	 * Read from the EditTexts only at submit time; a failed check returns early, so fields after
	 * it keep their previous value.
	 */
	private String ds_company,ds_address,ds_service_qq,ds_wechat;
//	省份ID,城市ID
	private String ri_provinceid,ri_cityid;
//	营业开始、结束时间
	private String ds_starttime="",ds_endtime="";
//	购买须知，公司简介
	private EditText seller_edit_buyxz,seller_edit_ccroundd;
	/**
	 * Buy note and company intro are the last two checks on submit.
	 */
	private String ds_buy_note,ds_company_intro;
	
	/**
	 * On submit the label text of seller_edit_yytime is checked for emptiness, not ds_starttime or
	 * ds_endtime.
	 */
	private TextView seller_edit_addressxz,seller_edit_yytime,tv_commit_shzl;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_seller_rzczl);
		mActivity=this;
		
		Intent layIntent=getIntent();
		srcPath=layIntent.getStringExtra("srcPath");
		is_company=layIntent.getStringExtra("is_company");
		ds_mid=layIntent.getStringExtra("ds_mid");
		sellerName=layIntent.getStringExtra("sellerName");
		sellerDetail=layIntent.getStringExtra("sellerDetail");
		ds_backadd=layIntent.getStringExtra("ds_backadd");
		ds_mobile=layIntent.getStringExtra("ds_mobile");
		ds_tellphone=layIntent.getStringExtra("ds_tellphone");
		ds_company_mobile=layIntent.getStringExtra("ds_company_mobile");
		ds_business_name=layIntent.getStringExtra("ds_business_name");
		
		initUI();
		initTopbar();
	}
	
	
	private void initUI() {
		seller_edit_username=(EditText) findViewById(R.id.seller_edit_username);
		seller_edit_xxaddress=(EditText) findViewById(R.id.seller_edit_xxaddress);
		seller_edit_qq=(EditText) findViewById(R.id.seller_edit_qq);
		seller_edit_wx=(EditText) findViewById(R.id.seller_edit_wx);
		seller_edit_buyxz=(EditText) findViewById(R.id.seller_edit_buyxz);
		seller_edit_ccroundd=(EditText) findViewById(R.id.seller_edit_ccroundd);
		
		seller_edit_addressxz=(TextView) findViewById(R.id.seller_edit_addressxz);
		seller_edit_addressxz.setOnClickListener(this);
		seller_edit_yytime=(TextView) findViewById(R.id.seller_edit_yytime);
		seller_edit_yytime.setOnClickListener(this);
		
		tv_commit_shzl=(TextView) findViewById(R.id.tv_commit_shzl);
		tv_commit_shzl.setOnClickListener(this);
		
		
	}


	private void initTopbar() {
		View vTopbar=findViewById(R.id.topbar_seller_center_rzczl);
		mTopBarManager = new TopBarManager(vTopbar,mActivity);
		mTopBarManager.setChannelText(R.string.seller_sfrz);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();	
			}	
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);	
	}
	

	
	
	/**
	 * -1 means no time has been chosen yet; until both parts of a pair are set, the dialog leaves
	 * that picker at its default time.
	 */
	private int stime_hourOfDay=-1,stime_minute=-1;// 营业开始时间
	private int etime_hourOfDay=-1,etime_minute=-1;// 营业结束时间
	
	/**
	 * Builds a fresh dialog on each call, seeding both pickers from the remembered hour and minute
	 * fields.
	 */
	private void sel_sorn_dialog() {
		
		final Dialog dialog = new Dialog(mActivity,R.style.myYYDialogTheme);
		LayoutInflater inflater=getLayoutInflater();
		View layout = inflater.inflate(R.layout.hrfc_com_dialog_setime,null);
		
		final TimePicker timePicker_stime = (TimePicker) layout.findViewById(R.id.datePicker_stime);
		timePicker_stime.setIs24HourView(true);
		// Blocking descendant focus keeps the picker's inner fields from taking focus, so the time
		// is set by scrolling rather than typing.
		timePicker_stime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// Restores the last start time only when both hour and minute have been recorded.
		if(stime_hourOfDay!=-1&&stime_minute!=-1){
			timePicker_stime.setCurrentHour(stime_hourOfDay);
			timePicker_stime.setCurrentMinute(stime_minute);
		}
		timePicker_stime.setOnTimeChangedListener(new OnTimeChangedListener() {
			// Stores the value on every scroll, even if the dialog is later closed without commit,
			// so the next opening shows the scrolled time.
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				stime_hourOfDay=hourOfDay;
				stime_minute=minute;
			}
		});
		
		final TimePicker timePicker_etime = (TimePicker) layout.findViewById(R.id.datePicker_etime);
		timePicker_etime.setIs24HourView(true);
		timePicker_etime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		if(etime_hourOfDay!=-1&&etime_minute!=-1){
			timePicker_etime.setCurrentHour(etime_hourOfDay);
			timePicker_etime.setCurrentMinute(etime_minute);
		}
		timePicker_etime.setOnTimeChangedListener(new OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				etime_hourOfDay=hourOfDay;
				etime_minute=minute;
			}
		});
		
		
		TextView commit=(TextView) layout.findViewById(R.id.commit);
		commit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Cleared first so each commit rebuilds all four parts from the pickers' current
				// values.
				yy_time_sh="";
				yy_time_sm="";
				yy_time_eh="";
				yy_time_em="";
				
				int stime_hour=timePicker_stime.getCurrentHour(); 
				int stime_minute=timePicker_stime.getCurrentMinute(); 
				int etime_hour=timePicker_etime.getCurrentHour(); 
				int etime_minute=timePicker_etime.getCurrentMinute(); 
				
				// Pads to two digits, for example 9:05 to 18:30 becomes "09:05:00 - 18:30:00" on
				// the label.
				if(stime_hour<10){
					yy_time_sh="0"+stime_hour;
				}else{
					yy_time_sh=""+stime_hour;
				}
				if(stime_minute<10){
					yy_time_sm="0"+stime_minute;
				}else{
					yy_time_sm=""+stime_minute;
				}
				
				if(etime_hour<10){
					yy_time_eh="0"+etime_hour;
				}else{
					yy_time_eh=""+etime_hour;
				}
				if(etime_minute<10){
					yy_time_em="0"+etime_minute;
				}else{
					yy_time_em=""+etime_minute;
				}
				
				
				seller_edit_yytime.setText(yy_time_sh+":"+yy_time_sm+":00 - "+yy_time_eh+":"+yy_time_em+":00");
				// Seconds are always written as 00; these two strings, not the label, are what
				// submit forwards.
				ds_starttime=yy_time_sh+":"+yy_time_sm+":00";
				ds_endtime=yy_time_eh+":"+yy_time_em+":00";
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(layout);
		dialog.show();
	}
	
	/**
	 * Only written and read inside the commit handler of the time dialog.
	 */
	String yy_time_sh=null,yy_time_sm=null,yy_time_eh=null,yy_time_em=null;

	public void onClick(View v) {
		switch(v.getId()){
//		所在地区
		case R.id.seller_edit_addressxz:
			Intent intent = new Intent(mActivity, SelectProCollectAddress.class);
			// Request code 1; onActivityResult reads the region only when the result code is 1.
			startActivityForResult(intent, 1);
			break;
			
//		营业时间
		case R.id.seller_edit_yytime:
			sel_sorn_dialog();
			break;

			
		case R.id.tv_commit_shzl:
			
			// Checks run top to bottom, so the toast names the first empty field and later fields
			// are not read.
			ds_company=seller_edit_username.getText().toString();
			if(CkxTrans.isNull(ds_company)){
				Toast.makeText(mActivity, "请设置公司姓名！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ds_address=seller_edit_xxaddress.getText().toString();
			if(CkxTrans.isNull(ds_address)){
				Toast.makeText(mActivity, "请设置商户所在详细地址！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ds_service_qq=seller_edit_qq.getText().toString();
			if(CkxTrans.isNull(ds_service_qq)){
				Toast.makeText(mActivity, "请设置客服QQ！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ds_wechat=seller_edit_wx.getText().toString();
			if(CkxTrans.isNull(ds_wechat)){
				Toast.makeText(mActivity, "请设置客服微信！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The label is filled by the time dialog's commit; its text serves only as the
			// presence check here.
			String ds_business_time=seller_edit_yytime.getText().toString();
			if(CkxTrans.isNull(ds_business_time)){
				Toast.makeText(mActivity, "请设置店铺营业时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ds_buy_note=seller_edit_buyxz.getText().toString();
			if(CkxTrans.isNull(ds_buy_note)){
				Toast.makeText(mActivity, "请设置购买须知！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ds_company_intro=seller_edit_ccroundd.getText().toString();
			if(CkxTrans.isNull(ds_company_intro)){
				Toast.makeText(mActivity, "请设置公司简介！", Toast.LENGTH_SHORT).show();
				return;
			}

			
			// Region ids are sent under the keys ds_provinid and ds_cityid, and stay null if no
			// region was picked, since no check covers them.
			Intent intent2 = new Intent(mActivity, RZCompanyActivity.class);
			intent2.putExtra("srcPath", srcPath);
			intent2.putExtra("ds_mid", ds_mid);
			
			intent2.putExtra("is_company", is_company);
			intent2.putExtra("sellerName", sellerName);
			intent2.putExtra("sellerDetail", sellerDetail);
			
			intent2.putExtra("ds_tellphone", ds_tellphone);
			intent2.putExtra("ds_mobile", ds_mobile);
			intent2.putExtra("ds_company_mobile", ds_company_mobile);
			intent2.putExtra("ds_business_name", ds_business_name);
			intent2.putExtra("ds_backadd", ds_backadd);
			intent2.putExtra("ds_business_name", ds_business_name);
			
			intent2.putExtra("ds_company", ds_company);
			intent2.putExtra("ds_company_mobile", ds_company_mobile);
			intent2.putExtra("ds_provinid", ri_provinceid);
			intent2.putExtra("ds_cityid", ri_cityid);
			intent2.putExtra("ds_address", ds_address);
			intent2.putExtra("ds_service_qq", ds_service_qq);
			intent2.putExtra("ds_wechat", ds_wechat);
			intent2.putExtra("ds_starttime", ds_starttime);
			intent2.putExtra("ds_endtime", ds_endtime);
			intent2.putExtra("ds_buy_note", ds_buy_note);
			intent2.putExtra("ds_company_intro", ds_company_intro);
			
			// This activity is not finished, so going back from the next page returns here with
			// the entered values kept.
			startActivity(intent2);
			
			break;
			
			
		}		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; in case 1, data is read without a null check.
		switch(resultCode){	
		case 1:
			// Province and city ids feed the submit Intent; the area name is only shown on the
			// label.
			ri_provinceid=data.getStringExtra("pro_position");
			ri_cityid=data.getStringExtra("city_pos");
			seller_edit_addressxz.setText(data.getStringExtra("area_name"));
			break;
		}
	}

	
	
}
