/*
 * Drives a two-step password change: the user first proves control of the stored mobile number,
 * then enters the old and new passwords. On creation it loads an image captcha, whose returned
 * rand key must go with the typed characters when an SMS code is requested; a successful request
 * starts a one-minute countdown on the request button. The status field selects the step: in step
 * 1 the main button sends the SMS code for checking, and a 200 reply switches the panels and sets
 * step 2, where the same button validates and submits the passwords. Each request map is
 * RSA-signed over its sorted form and posted through HttpUtil, and the reply is handled in a UI
 * task.
 */
package com.calvilia.pro.person.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	private TopBarManager mTopBarManager;
	/**
	 * Key returned with the latest image captcha, replaced on every refresh and sent as "key" with
	 * the typed captcha characters; it stays null until the first captcha reply arrives.
	 */
	private String rand;
	String password;
	/**
	 * Countdown for the SMS request button, started only after a 200 reply to the SMS request.
	 */
	private TimeCount time;
	private Button timebtn_uptatepwd_commit;
	private ImageView img_txyz;
	private LinearLayout linear_changpsw_getcode;
	private ClearEditText rl_set_oldpassword;
	private ClearEditText rl_set_newpassword;
	private ClearEditText rl_set_querenpassword;
	ClearEditText et_identity_registview_txyzm;
	/**
	 * Current step: 1 while verifying the SMS code, 2 while entering passwords; onClick, the
	 * top-bar arrow and onKeyDown all branch on it.
	 */
	private int status = 1;
	TextView tv_identity_loginview_Loginimmediately;
	private ClearEditText et_identity_registview_importcode;
	Activity mActivity;
	private TextView tv_changpsw_yzphoneed;
	private LinearLayout linear_changpsw_temp1;
	private ImageView img_changpsw_temp1;
	private ImageView img_changpsw_temp2;
	private TextView tv_changpsw_temp1;
	private TextView tv_changpsw_temp2;
	private String oldpwd;
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_set_changepsw);
		mActivity = this;
		// 60000 ms total with 1000 ms ticks locks the SMS button for one minute and updates its
		// text about once per second.
		time = new TimeCount(60000, 1000);
		initUI();
		initTopBar();
		// Loads the first image captcha at once, so rand and the picture are ready before the user
		// can request an SMS code.
		personal_center_app_captcha();
	}

	private void initUI() {
		img_changpsw_temp1 = (ImageView) findViewById(R.id.img_changpsw_temp1);
		img_changpsw_temp2 = (ImageView) findViewById(R.id.img_changpsw_temp2);
		tv_changpsw_temp1 = (TextView) findViewById(R.id.tv_changpsw_temp1);
		tv_changpsw_temp2 = (TextView) findViewById(R.id.tv_changpsw_temp2);
		// Step-1 look of the progress indicator; the top-bar arrow and back key restore these same
		// drawables and the green colour when leaving step 2.
		img_changpsw_temp1.setBackgroundResource(R.drawable.changepsw_2_03);
		tv_changpsw_temp1.setTextColor(CkxTrans.parseToColor("#3D9F29"));
		img_changpsw_temp2.setBackgroundResource(R.drawable.changepsw_2_03_02);
		tv_changpsw_yzphoneed = (TextView) findViewById(R.id.tv_changpsw_yzphoneed);
		tv_changpsw_yzphoneed.setText("已验证手机号："
				+ UserInfoContext.getMobile(mActivity));
		et_identity_registview_importcode = (ClearEditText) findViewById(R.id.et_identity_registview_importcode);
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);
		timebtn_uptatepwd_commit.setOnClickListener(this);
		linear_changpsw_getcode = (LinearLayout) findViewById(R.id.linear_changpsw_getcode);
		linear_changpsw_temp1 = (LinearLayout) findViewById(R.id.linear_changpsw_temp1);
		rl_set_oldpassword = (ClearEditText) findViewById(R.id.rl_set_oldpassword);
		rl_set_newpassword = (ClearEditText) findViewById(R.id.rl_set_newpassword);
		rl_set_querenpassword = (ClearEditText) findViewById(R.id.rl_set_querenpassword);
		tv_identity_loginview_Loginimmediately = (TextView) findViewById(R.id.tv_identity_loginview_Loginimmediately);
		tv_identity_loginview_Loginimmediately.setOnClickListener(this);
		et_identity_registview_txyzm = (ClearEditText) findViewById(R.id.et_identity_registview_txyzm);
		img_txyz = (ImageView) findViewById(R.id.img_txyz);
		img_txyz.setOnClickListener(this);
	}

	/**
	 * Checks stop at the first failure: old password present, new password present and at least 6
	 * characters, confirmation present and equal to the new one; for example, new "abc12" fails
	 * the length check before the confirmation is read. Values that pass are signed and posted,
	 * and a 200 reply closes the activity.
	 */
	private void new_user_password_update() {
		oldpwd = rl_set_oldpassword.getText().toString();
		password = rl_set_newpassword.getText().toString();
		pwd = rl_set_querenpassword.getText().toString();
		if (StringUtils.isEmpty(oldpwd)) {
			Toast.makeText(mActivity, "请输入旧密码", Toast.LENGTH_LONG).show();
			return;
		}else if(StringUtils.isEmpty(password)){
			Toast.makeText(mActivity, "请输入新密码", Toast.LENGTH_LONG).show();
			return;
		}else if(password.length()<6){
			Toast.makeText(mActivity, "新密码不能少于6位", Toast.LENGTH_LONG).show();
			return;
		}else if(StringUtils.isEmpty(pwd)){
			Toast.makeText(mActivity, "请再次输入新密码", Toast.LENGTH_LONG).show();
			return;
		}else if(!password.equals(pwd)){
			Toast.makeText(mActivity, "两次密码输入不一致，请重新输入", Toast.LENGTH_LONG).show();
			return;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("ui_password_old", oldpwd);
			params.put("ui_password_new", password);
			params.put("ui_password_new_repeat", pwd);
			// Signs the sorted parameter string minus its final character with the stored private
			// key; "sign" is added afterwards, so it is not part of the signed content. If
			// anything here throws, the trace is printed and the map is still posted.
			String str_params = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(str_params.substring(0,
					str_params.length() - 1).getBytes(), CkxTrans
					.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_reset_password(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					// When CkxTrans.isNull accepts the reply, no message is shown; only a non-200
					// code or a parse exception shows the failure toast.
					if(!CkxTrans.isNull(result)){
						Map<String, Object> map = CkxTrans.getMap(result);
						// Concatenating with "" turns a missing code into "null", which takes the
						// failure branch instead of throwing.
						String code = map.get("code")+"";
						if("200".equals(code)){
							Toast.makeText(mActivity, "修改密码成功", Toast.LENGTH_LONG).show();
							// Keeps the locally stored password in step with the server; pwd
							// equals password here because of the checks above.
							UserInfoContext.setUserInfoForm(mActivity, "password", pwd);
							finish();
						}else{
							Toast.makeText(mActivity, "修改密码失败", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "修改密码失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}, true);
	}
	
	/**
	 * Each tick disables the SMS button and shows the whole seconds left; on finish the button
	 * gets its request label back and is enabled again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			timebtn_uptatepwd_commit.setText("获取验证码");
			timebtn_uptatepwd_commit.setClickable(true);
			timebtn_uptatepwd_commit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timebtn_uptatepwd_commit.setClickable(false);
			timebtn_uptatepwd_commit.setEnabled(false);
			// Integer division truncates, so 45800 ms remaining shows "45S".
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.timebtn_uptatepwd_commit:
			// An SMS request needs a stored mobile and a non-blank image captcha; the blank check
			// trims, but the captcha is sent as typed.
			if ("".equals(UserInfoContext.getMobile(mActivity))) {
				Toast.makeText(mActivity, "请完善手机号", Toast.LENGTH_SHORT).show();
			} else if (et_identity_registview_txyzm.getText().toString().trim()
					.equals("")) {
				Toast.makeText(mActivity, "请输入图形验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				personal_center_get_captcha(
						UserInfoContext.getMobile(mActivity), et_identity_registview_txyzm.getText()+"");
			}
			break;
		// Tapping the picture fetches a new captcha image and a new rand.
		case R.id.img_txyz:
			personal_center_app_captcha();
			break;
		case R.id.tv_identity_loginview_Loginimmediately:
			// The same button advances step 1 by checking the SMS code and, in step 2, submits the
			// password change.
			if (status == 1) {
				if (et_identity_registview_importcode.getText().toString()
						.trim().equals("")) {
					Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					personal_center_captcha_ontrast(
							UserInfoContext.getMobile(mActivity), et_identity_registview_importcode.getText() + "");
				}
			}else{
				new_user_password_update();
			}
			break;
		}
	}

	/**
	 * Fetches an image captcha: on code 200 it stores data.rand in rand and decodes the base64
	 * img_data into the image view; other codes show the server msg, and an empty reply shows a
	 * server-failure toast.
	 */
	private void personal_center_app_captcha() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_app_captcha();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						String code = map.get("code") + "";
						if ("200".equals(code)) {
							Map<String, Object> data = CkxTrans.getMap(map
									.get("data") + "");
							rand = data.get("rand") + "";
							String img_data = data.get("img_data") + "";
							img_txyz.setImageBitmap(CkxTrans
									.base64toBitmap(img_data));
						} else {
							Toast.makeText(mActivity, map.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}


	/**
	 * Sends the mobile and SMS code for the server to compare. Only a 200 reply moves to step 2:
	 * it sets status, relabels the button, hides the code panel, shows the password panel and
	 * switches the indicator to its step-2 look. Other codes show the server msg, and an empty
	 * reply shows nothing.
	 */
	private void personal_center_captcha_ontrast(String mobile, String captcha) {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("captcha", captcha);
			String str_params = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(str_params.substring(0,
					str_params.length() - 1).getBytes(), CkxTrans
					.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_captcha_ontrast(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if(!CkxTrans.isNull(result)){
						Map<String, Object> map = CkxTrans.getMap(result);
						String code = map.get("code")+"";
						if("200".equals(code)){
							status = 2;
							tv_identity_loginview_Loginimmediately.setText("提交");
							linear_changpsw_getcode.setVisibility(View.GONE);
							linear_changpsw_temp1.setVisibility(View.VISIBLE);
							img_changpsw_temp1
									.setBackgroundResource(R.drawable.changepsw_5_03);
							img_changpsw_temp2
									.setBackgroundResource(R.drawable.changepsw_5_03_02);
							tv_changpsw_temp1.setTextColor(CkxTrans
									.parseToColor("#a8a8a8"));
							tv_changpsw_temp2.setTextColor(CkxTrans
									.parseToColor("#3D9F29"));
						}else{
							Toast.makeText(mActivity, map.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Requests an SMS code of type "2", sending the image captcha answer with the rand key from
	 * the latest captcha. Code 200 starts the countdown, 101 fetches a new image captcha so the
	 * user can retry, and other codes show the server msg.
	 */
	private void personal_center_get_captcha(String mobile, String char_captcha) {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("type", "2");
			params.put("key", rand);
			params.put("char_captcha", char_captcha);
			String str_params = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(str_params.substring(0,
					str_params.length() - 1).getBytes(), CkxTrans
					.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_get_captcha(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						String code = map.get("code") + "";
						if ("200".equals(code)) {
							time.start();
							Toast.makeText(mActivity, "发送成功",
									Toast.LENGTH_SHORT).show();
						} else if ("101".equals(code)) {
							personal_center_app_captcha();
						} else {
							Toast.makeText(mActivity, map.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * The left arrow does what the back key does: it closes the screen in step 1 and restores the
	 * step-1 layout in step 2; the right image is hidden but keeps its space.
	 */
	private void initTopBar() {
		View topbar = findViewById(R.id.topbar_changepassword);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgVisibile(View.VISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (status == 1) {
					finish();
				} else if (status == 2) {
					tv_identity_loginview_Loginimmediately.setText("下一步");
					tv_changpsw_temp1.setTextColor(CkxTrans
							.parseToColor("#3D9F29"));
					tv_changpsw_temp2.setTextColor(CkxTrans
							.parseToColor("#a8a8a8"));
					img_changpsw_temp1
							.setBackgroundResource(R.drawable.changepsw_2_03);
					img_changpsw_temp2
							.setBackgroundResource(R.drawable.changepsw_2_03_02);
					linear_changpsw_getcode.setVisibility(View.VISIBLE);
					linear_changpsw_temp1.setVisibility(View.GONE);
					status = 1;
				}
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText(R.string.czpsw);
	}

	/**
	 * In step 2 the back key resets the screen to step 1 and returns false without calling super,
	 * so the activity stays open; in step 1 it calls finish and still passes the key on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (status == 1) {
				finish();
			} else if (status == 2) {
				tv_identity_loginview_Loginimmediately.setText("下一步");
				tv_changpsw_temp1.setTextColor(CkxTrans
						.parseToColor("#3D9F29"));
				tv_changpsw_temp2.setTextColor(CkxTrans
						.parseToColor("#a8a8a8"));
				img_changpsw_temp1
						.setBackgroundResource(R.drawable.changepsw_2_03);
				img_changpsw_temp2
						.setBackgroundResource(R.drawable.changepsw_2_03_02);
				linear_changpsw_getcode.setVisibility(View.VISIBLE);
				linear_changpsw_temp1.setVisibility(View.GONE);
				status = 1;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
