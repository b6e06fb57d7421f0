/*
 * Runs a two-step phone sign-up flow. The user can fetch an image captcha, request an SMS code for
 * the phone number, and then submit a password and that code; the code is checked against the
 * number, registration follows, and the next screen opens with the returned user id. Each server
 * call builds a parameter map and signs it with RSAUtils using CkxTrans.get_privateKey. It runs
 * through HttpUtil.postTask, whose UI callback parses the result with CkxTrans.getMap and treats
 * code "200" as success. The status field decides what back navigation does, and TimeCount locks
 * the SMS button for one minute after a successful send.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class Regist_QyActivity extends Activity implements View.OnClickListener {

	/** 一个标志是否隐藏或显示 */
	private boolean isHidden = true;
	/**
	 * Panels switched by back navigation: when status is 2, going back shows linear_getyzcode
	 * again and hides linear_regist.
	 */
	private LinearLayout linear_getyzcode;
	private LinearLayout linear_regist;
	ClearEditText et_identity_registview_phone;
	EditText et_identity_registview_pass;
	EditText et_identity_registview_pass_confirm;

	EditText et_identity_registview_importcode;
	TextView tv_identity_registview_next;
	Activity mActivity;
	Button timebtn_uptatepwd_commit;

	// 计时器
	private TimeCount time;
	private TopBarManager mTopBarManager;

	/**
	 * Step marker read by both back handlers: 1 closes the activity, 2 returns to the first panel;
	 * it becomes 2 only after the SMS code check succeeds.
	 */
	private int status = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_identity_regist_qy);
		mActivity = this;
		// mActivity is assigned before this because TopBarManager receives it.
		initTopBar();
		// 60000 ms total with a 1000 ms tick, so onTick relabels the SMS button about once a
		// second; with 42500 ms left it shows 42500 / 1000 = 42, i.e. "42S".
		time = new TimeCount(60000, 1000);
		// Runs after setContentView, since every findViewById here needs the inflated layout.
		initUI();
	}

	private LinearLayout ll_identity_registview_txyzm;
	private ClearEditText et_identity_registview_txyzm;
	private ImageView img_txyz;
	/**
	 * Key returned with the image captcha and sent as "key" in the SMS request; it stays null
	 * until personal_center_app_captcha succeeds.
	 */
	private String rand;
	/**
	 * Sent as "isWeb" with the SMS request; switches from "0" to "1" once an image captcha has
	 * been shown.
	 */
	private String isWeb = "0";

	private void initUI() {
		linear_getyzcode = (LinearLayout) findViewById(R.id.linear_getyzcode);
		linear_regist = (LinearLayout) findViewById(R.id.linear_regist);

		et_identity_registview_phone = (ClearEditText) findViewById(R.id.et_identity_registview_phone);

		// 图形验证
		ll_identity_registview_txyzm = (LinearLayout) findViewById(R.id.ll_identity_registview_txyzm);
		et_identity_registview_txyzm = (ClearEditText) findViewById(R.id.et_identity_registview_txyzm);
		img_txyz = (ImageView) findViewById(R.id.img_txyz);
		img_txyz.setOnClickListener(this);

		et_identity_registview_importcode = (EditText) findViewById(R.id.et_identity_registview_importcode);
		// 获取验证码
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);
		timebtn_uptatepwd_commit.setOnClickListener(this);

		et_identity_registview_pass = (EditText) findViewById(R.id.et_identity_registview_pass);
		et_identity_registview_pass_confirm = (EditText) findViewById(R.id.et_identity_registview_pass_confirm);

		tv_identity_registview_next = (TextView) findViewById(R.id.tv_identity_registview_next);
		tv_identity_registview_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.timebtn_uptatepwd_commit:

				// The phone must be non-blank and pass CkxTrans.isMobileNO before any request; the
				// first failing check shows a toast and returns.
				if (et_identity_registview_phone.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (!CkxTrans.isMobileNO(et_identity_registview_phone.getText().toString())) {
					Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
					return;
				}

				// The image captcha text is only required once its row is visible, which happens
				// after an image captcha loads.
				if (ll_identity_registview_txyzm.getVisibility() == View.VISIBLE) {
					if (et_identity_registview_txyzm.getText().toString().trim().equals("")) {
						Toast.makeText(mActivity, "请输入图形验证码", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Appending "" converts each Editable to a String; unlike the register path, the
				// phone is not trimmed here.
				personal_center_get_captcha(et_identity_registview_phone.getText()+"", et_identity_registview_txyzm.getText()+"");

				break;
			case R.id.tv_identity_registview_next:
				// Checks run in order: phone present, phone format, password non-blank, password
				// equal to its confirmation (both trimmed), SMS code non-blank. The first failure
				// toasts and stops.
				if (et_identity_registview_phone.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (!CkxTrans.isMobileNO(et_identity_registview_phone.getText().toString())) {
					Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
					return;
				} else if (et_identity_registview_pass.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (!et_identity_registview_pass.getText().toString().trim()
						.equals(et_identity_registview_pass_confirm.getText().toString().trim())) {
					Toast.makeText(mActivity, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					return;
				} else if (et_identity_registview_importcode.getText().toString().trim()
						.equals("")) {
					Toast.makeText(mActivity, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Kept in fields because later callbacks read them: the code-check callback passes
				// password on, and the register callback puts phone into the Intent.
				phone=et_identity_registview_phone.getText().toString().trim();
				password = et_identity_registview_pass.getText().toString().trim();
				personal_center_captcha_ontrast(phone,et_identity_registview_importcode.getText().toString());
				break;
			case R.id.img_txyz:
				personal_center_app_captcha();
				break;
		}
	}

	/** 设置topbar */
	private void initTopBar() {
		final View topbar = findViewById(R.id.topbar_regist);
		mTopBarManager = new TopBarManager(topbar, mActivity);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText(R.string.regist);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status == 1) {
					finish();
				} else if (status == 2) {
					linear_getyzcode.setVisibility(View.VISIBLE);
					linear_regist.setVisibility(View.GONE);
					status = 1;
				}

			}
		});

	}

	/**
	 * 获取图形验证码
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
						Map map = CkxTrans.getMap(result);
						String code = "" + map.get("code");
						// On "200" the "data" entry is parsed again from its string form; rand is
						// kept for the next SMS request, and img_data is decoded from base64 into
						// the bitmap shown.
						if ("200".equals(code)) {
							Map data = CkxTrans.getMap(""+map.get("data"));
							rand = ""+data.get("rand");
							String img_data = ""+data.get("img_data");

							isWeb = "1";
							ll_identity_registview_txyzm.setVisibility(View.VISIBLE);
							img_txyz.setImageBitmap(CkxTrans.base64toBitmap(img_data));

						} else {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
						}


					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 發送驗證碼
	 */
	private void personal_center_get_captcha(final String mobile,final String char_captcha) {

		final Map params = new HashMap();
		try {
			params.put("mobile", mobile );
			params.put("type", "1");
			params.put("key", rand);
			params.put("isWeb", isWeb);
			params.put("char_captcha", char_captcha);

			// The signature covers the CkxTrans.sort_param string minus its final character. It is
			// computed before "sign" is added, so "sign" is not part of what is signed. If signing
			// throws, the trace is printed and the request is still sent without "sign".
			String normalStr = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(normalStr.substring(
					0, normalStr.length() - 1).getBytes(), CkxTrans
					.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_captcha(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception exception) {

				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = "" + map.get("code");
						if ("200".equals(code)) {
							// On "200" the countdown starts; on "101" the server message is shown
							// and a new image captcha is fetched, which also makes the captcha row
							// visible.
							time.start();
							Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
							tv_identity_registview_next.setEnabled(true);
						} else if ("101".equals(code)) {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
							//重新获取验证码
							personal_center_app_captcha();
						} else {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
						}


					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 檢驗驗證碼與手機號對應
	 */
	private void personal_center_captcha_ontrast(final String mobile,final String captcha) {

		final Map params = new HashMap();
		try {
			params.put("mobile", mobile );
			params.put("captcha", captcha);

			String normalStr = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(normalStr.substring(
					0, normalStr.length() - 1).getBytes(), CkxTrans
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
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = "" + map.get("code");
						if ("200".equals(code)) {
							// On success the flow moves to step 2 and goes straight on to register
							// with the stored password and an empty referee mobile. A null result
							// shows no toast in this callback, unlike the other callbacks.
							status = 2;
							tv_identity_registview_next.setEnabled(true);

							personal_center_register(mobile,password,"");
						} else {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
						}


					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}
	/**
	 * 注册
	 */
	private String phone;
	/**
	 * Assigned in onClick and read by the code-check callback, which passes it to
	 * personal_center_register.
	 */
	private String password;
	private String confirmPassword;

	/**
	 * The password parameter hides the field of the same name; the body uses the parameter.
	 */
	private void personal_center_register(final String mobile ,final String password, final String referee_mobile) {

		final Map params = new HashMap();
		try {
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("referee_mobile", referee_mobile);

			String normalStr = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(normalStr.substring(0, normalStr.length() - 1).getBytes(), CkxTrans
					.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_register(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception exception) {

				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = "" + map.get("code");
						if ("200".equals(code)) {
							// The "data" entry must hold "ui_id"; if either is missing, toString
							// throws and the catch prints the trace, with no navigation.
							Map data = CkxTrans.getMap(map.get("data").toString());

							userId = data.get("ui_id").toString();

							Intent intent = new Intent(mActivity, RegistCompanyMemberReferralActivity.class);
							intent.putExtra("phone", phone);
							intent.putExtra("userId", userId);
							// phone and userId go to RegistCompanyMemberReferralActivity, and
							// finish removes this screen so back does not return to it.
							startActivity(intent);
							finish();

						} else {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
						}


					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}

	private String userId;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At status 1 the activity finishes and the event still reaches super. At status 2 the
			// first panel is restored and false is returned without calling super, so the default
			// back handling does not run.
			if(status==1){
				finish();
			}else if(status==2){
				linear_getyzcode.setVisibility(View.VISIBLE);
				linear_regist.setVisibility(View.GONE);
				status = 1;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner class so its callbacks can change timebtn_uptatepwd_commit directly; it is disabled on
	 * every tick and re-enabled when the countdown finishes.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timebtn_uptatepwd_commit.setText("获取短信验证码");
			timebtn_uptatepwd_commit.setClickable(true);
			timebtn_uptatepwd_commit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			timebtn_uptatepwd_commit.setClickable(false);
			timebtn_uptatepwd_commit.setEnabled(false);
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, and calling onFinish by hand puts the button back to its
		// idle text and enabled state.
		time.cancel();
		time.onFinish();
		time = null;
		super.onDestroy();
	}

}
