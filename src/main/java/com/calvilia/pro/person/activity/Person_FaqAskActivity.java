/*
 * Collects a feedback text and a contact string, lets the user pick a feedback category in a
 * dialog, and posts a signed request to the feedback service. It can also dial a fixed number once
 * the phone permission allows. onClick routes the three clickable views. The commit view copies
 * both edit fields into content and ub_contact, then new_faq_faq_submit builds its parameters from
 * those fields plus ub_type. showDialog rewrites ub_type and type_str as the radio selection
 * changes, so the category sent is whichever was last selected. On API 23 and up the call path
 * goes through a runtime permission request, and onRequestPermissionsResult resumes it.
 */
package com.calvilia.pro.person.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Title:我的-投诉
 * </p>
 * 
 */
public class Person_FaqAskActivity extends Activity implements  OnClickListener{
	
	String content ,ub_contact;
	Activity mActivity;
 
	private TextView tv_title,ly_commit;
	private TopBarManager mTopBarManager;
	private RelativeLayout rela_explor_matter_tel;
	private LinearLayout linear_cz;
    private EditText  et_explor_matter_title,et_explor_matter_content;
	String type_str="";
	/**
	 * showDialog sets this to 1 to 4 in radio-button order; starting at 1 means a submit without
	 * opening the dialog sends type 1.
	 */
	int ub_type =1;  //功能意见
	/**
	 * onRequestPermissionsResult matches this value to recognise the phone permission request made
	 * in onClick.
	 */
	private final int REQUEST_CODE = 0x1001;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.hrfc_activity_person_faq_ask);
		mActivity =this;
		initUI();
		initTopBar();
		 
		 
    }
 
	/**
	 * 
	 * @asdoc 投诉
	 * 
	 */
	private void new_faq_faq_submit() {
		// Declared final so the anonymous NetTask below can read it.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {

			params.put("ub_uid", UserInfoContext.getUser_ID(mActivity));
			params.put("ub_contents", content);  
			params.put("ub_contact", ub_contact);  
			params.put("ub_type", ub_type); 

			 // The sorted string loses its last character before signing, and sign is added only
			 // afterwards, so sign is never part of the signed text.
			 String str=   CkxTrans.sort_param(params);
			String signature =   RSAUtils.sign(str.substring(0, str.length()-1).getBytes(),CkxTrans.get_privateKey(mActivity));
			params.put("sign", signature);
			
		} catch (Exception e1) {
			// If sorting or signing throws, the request is still posted, just without a sign
			// entry.
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				// The raw response string returned here is what the UiTask below parses.
				String result = HRFCService.getInstance().personal_center_feedback(params);
				return result;
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					
					// The code is compared as text; a missing key turns into "null", which takes
					// the failure branch. If parsing throws, the catch only logs and no toast is
					// shown.
					String code = CkxTrans.getMap(result).get("code") + "";
					if ("200".equals(code)) {
						Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT)
						.show();
						    // The screen closes only on a 200 response, so a failed send keeps the
						    // typed text for a retry.
						    finish();
					} else {
						 
						Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT)
								.show();
					}
					
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, true);
	}
 

	/**
	 * @Description:初始化顶部栏
	 */
	private void initTopBar() {

		View topbar = findViewById(R.id.topbar_fans_ask);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTopBarManager.setChannelText(R.string.lyfk);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}


	private void initUI(){
		rela_explor_matter_tel=(RelativeLayout) findViewById(R.id.rela_explor_matter_tel);
		rela_explor_matter_tel.setOnClickListener(this);
		linear_cz=(LinearLayout) findViewById(R.id.linear_cz);
		linear_cz.setOnClickListener(this);
		ly_commit=(TextView) findViewById(R.id.ly_commit);
		ly_commit.setOnClickListener(this);
		et_explor_matter_title =(EditText) findViewById(R.id.et_explor_matter_title);
		et_explor_matter_content=(EditText) findViewById(R.id.et_explor_matter_content);
		tv_title =(TextView) findViewById(R.id.tv_title);
		
	}
	
		
	/**
	* @Description:意见类型对话框
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = getLayoutInflater().inflate(R.layout.hrfc_activity_person_faq_ask_dialog, null);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		final TextView commit = (TextView) view.findViewById(R.id.commit);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.faq_rg);
		final RadioButton rb_gn = (RadioButton) view.findViewById(R.id.rb_gn);
		final RadioButton rb_page =  (RadioButton) view.findViewById(R.id.rb_page);
		final RadioButton rb_newyq =  (RadioButton) view.findViewById(R.id.rb_newyq);
		final RadioButton rb_cz =  (RadioButton) view.findViewById(R.id.rb_cz);
		// Preselects the radio button whose label matches the current title text; if nothing
		// matches, no button starts checked.
		if("功能意见".equals(tv_title.getText().toString())){
			rb_gn.setChecked(true);
		}else if("页面意见".equals(tv_title.getText().toString())){
			rb_page.setChecked(true);
		}else if("您的新要求".equals(tv_title.getText().toString())){
			rb_newyq.setChecked(true);
		}else if("操作意见".equals(tv_title.getText().toString())){
			rb_cz.setChecked(true);
		}
		
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup checkedId, int checkedRadioButtonId) {
				// The listener receives the checked button's id, so each branch compares ids to
				// map the choice to a type number and its label.
				if(rb_gn.getId() == checkedRadioButtonId){
					ub_type = 1;
					type_str = rb_gn.getText().toString();
				}else if(rb_page.getId() == checkedRadioButtonId){
					ub_type = 2;
					type_str = rb_page.getText().toString();
				}else if(rb_newyq.getId() == checkedRadioButtonId){
					ub_type = 3;
					type_str = rb_newyq.getText().toString();
				}else if(rb_cz.getId() == checkedRadioButtonId){
					ub_type = 4;
					type_str = rb_cz.getText().toString();
				}
				
			
			}
		});
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copying the label into tv_title is what lets the next showDialog call find and
				// preselect this choice.
				tv_title.setText(type_str);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int rlId = v.getId();

		switch (rlId) {
		
			/* 投诉 */
		case R.id.ly_commit:
			
			content = et_explor_matter_title.getText().toString();
			ub_contact = et_explor_matter_content.getText().toString();
		 
			 
			// Only an exactly empty string is blocked; whitespace-only text is still sent.
			if ("".equals(content)) {
				Toast.makeText(mActivity, "请输入发送内容",
						Toast.LENGTH_SHORT).show();
			} else
			new_faq_faq_submit();
		
			break;
		 
		case  R.id.rela_explor_matter_tel :
			// Below API 23 the permission is granted at install time, so the call goes straight
			// through.
			if (Build.VERSION.SDK_INT >= 23) {
				if ((PermissionChecker.checkSelfPermission(this,
						Manifest.permission.CALL_PHONE)) != PackageManager.PERMISSION_GRANTED) {
					// The result arrives in onRequestPermissionsResult under REQUEST_CODE.
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.CALL_PHONE },
							REQUEST_CODE);
			 
				} else {
					 callPhone();
				}
			} else {
			 
				 callPhone();
			}
			
			break; 
		case R.id.linear_cz:
			showDialog();
			break;

		 
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The current permission state is checked rather than grantResults. Any other request code
		// also shows the manual-permission toast.
		if ((requestCode == REQUEST_CODE) &&
			PackageManager.PERMISSION_GRANTED==PermissionChecker.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE)) {
			
			 callPhone();
		} else {
			Toast.makeText(mActivity, "请手动开启拨打电话权限，才能直接拨打电话",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拨打客服电话
	 */
	private void callPhone() {
		Uri telUri = Uri.parse("tel:" + "010-00000000");
		Intent intent = new Intent(Intent.ACTION_CALL,telUri);
		 
		// Rechecked here so ACTION_CALL only starts with the permission held; otherwise nothing
		// happens and no message is shown.
		if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(intent);
		}
	}
	 
	 
}
