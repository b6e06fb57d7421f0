/*
 * Logs a user in with phone and password, and links out to password recovery and two registration
 * screens. The fields are prefilled from UserInfoContext: both when the remember flag is set,
 * otherwise only a saved phone. Login starts from the login button or from the keyboard Go action
 * on the password field. After checks, personal_center_login signs the two fields and posts them.
 * A 200 reply stores the user id, the remember flag, the mobile, the password and a refresh flag,
 * then closes the screen; other replies toast msg.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener{
	 Activity mActivity;
	 private TopBarManager mTopBarManager;
	 ClearEditText et_identity_loginview_phone;
	 EditText et_identity_loginview_pass;
	 TextView tv_identity_loginview_Loginimmediately,tv_identity_loginview_forgetpas;
	 //个人注册
	 TextView tv_reg_pt;
	 //企业注册
	 TextView tv_reg_qy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_identity_login);
		this.mActivity = this;
		initTopBar();
		initUI();

	}

	private void initUI() {
		et_identity_loginview_phone=(ClearEditText)findViewById(R.id.et_identity_loginview_phone);
		et_identity_loginview_pass=(EditText)findViewById(R.id.et_identity_loginview_pass);
		tv_identity_loginview_Loginimmediately=(TextView)findViewById(R.id.tv_identity_loginview_Loginimmediately);
		//登录
		tv_identity_loginview_Loginimmediately.setOnClickListener(this);
		//忘记密码
		tv_identity_loginview_forgetpas = (TextView)findViewById(R.id.tv_identity_loginview_forgetpas);
		tv_identity_loginview_forgetpas.setOnClickListener(this);
		tv_reg_pt = (TextView)findViewById(R.id.tv_reg_pt);
		tv_reg_pt.setOnClickListener(this);
		tv_reg_qy = (TextView)findViewById(R.id.tv_reg_qy);
		tv_reg_qy.setOnClickListener(this);
		
		// With the remember flag set, both fields are restored; otherwise only a non-empty saved
		// mobile is filled in and the password stays blank.
		if(UserInfoContext.GetIsRememberPsw(mActivity)){
			et_identity_loginview_phone.setText(UserInfoContext.getMobile(mActivity));
			et_identity_loginview_pass.setText(UserInfoContext.getPassword(mActivity));
		}else{
			if(UserInfoContext.getMobile(mActivity)!=null&&!"".equals(UserInfoContext.getMobile(mActivity))){
				et_identity_loginview_phone.setText(UserInfoContext.getMobile(mActivity));
			}
		}
		// Returning false leaves every editor action on the phone field to default handling.
		et_identity_loginview_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		et_identity_loginview_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Go key checks only that both fields are non-empty, not the phone format. It
				// returns true on an empty field so the action is consumed, and false after
				// starting login.
				if(actionId==EditorInfo.IME_ACTION_GO){
					String mobile = et_identity_loginview_phone.getText().toString();
					String password = et_identity_loginview_pass.getText().toString();
					if(mobile.equals("")){
						Toast.makeText(mActivity, "请输入登录账号！", Toast.LENGTH_SHORT).show();
						return true;
					}
					if(password.equals("")){
						Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
						return true;
					}
					personal_center_login(mobile,password);
				}
				return false;
			}
		});
		
		et_identity_loginview_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The login button turns to hrdl_7 only when the password field gains focus with a
				// phone already entered, and back to hrdl_8 whenever that field loses focus.
				if(hasFocus){
					if(!"".equals(et_identity_loginview_phone.getText().toString())){
						tv_identity_loginview_Loginimmediately.setBackgroundResource(R.drawable.hrdl_7);
					}
				}else{
					tv_identity_loginview_Loginimmediately.setBackgroundResource(R.drawable.hrdl_8);
				}
			}
		});
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_login);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.login);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	/**
	 * 登录
	 * @param mobile
	 * @param password
	 */
	private void personal_center_login(final String mobile, final String password) {
		// The signature covers the sorted fields minus the final character of that string; a
		// signing failure is printed and the request is still sent without sign.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("password", password);
			String sort_param = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_login(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> jsonMap = CkxTrans.getMap(result);
						if ("200".equals(jsonMap.get("code") + "")) {
							// data must hold ui_id; if data or ui_id is missing, toString throws
							// before anything is saved, the catch prints it, and the screen stays
							// open.
							Map<String, Object> data = CkxTrans.getMap(jsonMap.get("data").toString());
							UserInfoContext.setUserInfoForm(mActivity,"user_id",data.get("ui_id").toString());
							// The remember flag is set on every successful login, so the next
							// visit refills both the phone and the password.
							UserInfoContext.setUserInfoForm(mActivity,"IsRememberPsw", true);
							UserInfoContext.setUserInfoForm(mActivity,"mobile", mobile);
							UserInfoContext.setUserInfoForm(mActivity,"password", password);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							// The window-token hide runs only when some view has focus, which
							// avoids a null dereference.
							if (mActivity.getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							//设置刷新标记
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							finish();
						} else {
							Toast.makeText(mActivity, jsonMap.get("msg") + "", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_identity_loginview_Loginimmediately:
			//点击立即登录
			String mobile = et_identity_loginview_phone.getText().toString();
			String password = et_identity_loginview_pass.getText().toString();
			// The button path checks for an empty mobile, then an empty password, then the phone
			// format, so only the first failing rule is toasted.
			if("".equals(mobile)){
				Toast.makeText(mActivity, "请输入登录账号！", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(password)){
				Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
				return;
			}else if (!CkxTrans.isMobileNO(et_identity_loginview_phone.getText().toString())) {
				Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			personal_center_login(mobile,password);
			break;

		case R.id.tv_identity_loginview_forgetpas:
			//忘记密码
			Intent it = new Intent(mActivity, FindPswActivity.class);
			startActivity(it);
			break;
		case R.id.tv_reg_pt:
			//个人注册
			startActivity(new Intent(mActivity,RegistActivity.class));
			break;
		case R.id.tv_reg_qy:
			//企业注册
			startActivity(new Intent(mActivity,Regist_QyActivity.class));
			break;
		default:
			break;
		}

	};
}
