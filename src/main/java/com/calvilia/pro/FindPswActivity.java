/*
 * Walks a user through resetting a password in three stages held in status: 1 enters a phone
 * number, 2 confirms an SMS code, and 3 sets a new password. Each stage change shows one of item1,
 * item2 and item3 and hides the other two, whether it comes from the Next button, the back key or
 * the top-bar back image. Every server call builds a parameter map, RSA-signs it, and posts it
 * through HttpUtil.postTask, then handles the reply in the UI callback. An image captcha is loaded
 * on entering stage 2 or when tapped, and supplies the rand and isWeb values that the SMS request
 * carries. After a successful send, TimeCount locks the send button for 60 seconds.
 */
package com.calvilia.pro;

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

import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码页面
 */
public class FindPswActivity extends Activity implements View.OnClickListener {
	/* 状态码 1：填写手机号 2：填写手机验证码 3：填写新密码 */
	private int status = 1;
	/**
	 * The activity stored as a field so that the anonymous network callbacks can use it for toasts
	 * and key lookup.
	 */
	private Activity mActivity;
	/* 获取验证码计时 */
	private TimeCount time;
	/**
	 * Containers for stage 1 (phone), stage 2 (SMS code) and stage 3 (new password); their
	 * visibility is switched every time status changes.
	 */
	private LinearLayout item1_layout, item2_layout, item3_layout;
	/* 图形验证码布局 */
	private LinearLayout ll_identity_findpasw_txyzm;
	private ClearEditText et_identity_loginview_phone;
	private ClearEditText et_identity_registview_importcode;
	private Button timebtn_uptatepwd_commit;
	private ClearEditText et_identity_findpsw_psw;
	private TextView tv_identity_findpsw_next;
	private TopBarManager mTopBarManager;
	/* 图形验证码输入 */
	ClearEditText et_identity_registview_txyzm;
	/**
	 * Key returned with the last image captcha and sent as key on the SMS request; it is null
	 * until an image captcha has loaded successfully.
	 */
	private String rand;
	private ImageView img_txyz;
	/**
	 * Sent as isWeb on the SMS request; it stays "0" until an image captcha loads successfully,
	 * then becomes "1" and is never set back here.
	 */
	private String isWeb = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_identity_findpasw);
		mActivity = this;
		// 60000 ms in total with a tick every 1000 ms, so the send button counts down about 60
		// seconds; the timer is created before any click can start it.
		time = new TimeCount(60000, 1000);
		intiUI();
		initTopbar();
	}

	/**
	 * 初始化UI
	 */
	private void intiUI() {
		item1_layout = (LinearLayout) findViewById(R.id.item1_layout);
		item2_layout = (LinearLayout) findViewById(R.id.item2_layout);
		item3_layout = (LinearLayout) findViewById(R.id.item3_layout);
		/* 图形验证码布局 */
		ll_identity_findpasw_txyzm = (LinearLayout) findViewById(R.id.ll_identity_findpasw_txyzm);
		/* 输入手机号码 */
		et_identity_loginview_phone = (ClearEditText) findViewById(R.id.et_identity_loginview_phone);
		/* 验证码 */
		et_identity_registview_importcode = (ClearEditText) findViewById(R.id.et_identity_registview_importcode);
		/* 发送验证码 */
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);
		// The send button, Next and the captcha image all route to this activity's onClick, which
		// switches on the view id.
		timebtn_uptatepwd_commit.setOnClickListener(this);
		/* 输入密码 */
		et_identity_findpsw_psw = (ClearEditText) findViewById(R.id.et_identity_findpsw_psw);
		/* 下一步/完成 */
		tv_identity_findpsw_next = (TextView) findViewById(R.id.tv_identity_findpsw_next);
		tv_identity_findpsw_next.setOnClickListener(this);
		/* 图形验证码输入 */
		et_identity_registview_txyzm = (ClearEditText) findViewById(R.id.et_identity_registview_txyzm);
		/* 图形验证码 */
		img_txyz = (ImageView) findViewById(R.id.img_txyz);
		img_txyz.setOnClickListener(this);
	}

	private void initTopbar() {
		View view = findViewById(R.id.topbar_findpsw);
		mTopBarManager = new TopBarManager(view, FindPswActivity.this);
		/* 左侧返回按钮 */
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		/* 标题 */
		mTopBarManager.setChannelText(R.string.findpsw);
		/* 监听 */
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back from stage 1 closes the screen, while from stage 2 or 3 it steps back
				// one stage, as onKeyDown does; entered text and a running countdown are left as
				// they are.
				if (status == 1) {
					finish();
				} else if (status == 2) {
					item1_layout.setVisibility(View.VISIBLE);
					item2_layout.setVisibility(View.GONE);
					item3_layout.setVisibility(View.GONE);
					status = 1;
				} else if (status == 3) {
					item1_layout.setVisibility(View.GONE);
					item2_layout.setVisibility(View.VISIBLE);
					item3_layout.setVisibility(View.GONE);
					status = 2;
				}
			}
		});
		/* 右侧按钮设置不可见 */
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	/**
	 * 获取图形验证码
	 */
	private void personal_center_app_captcha() {
		// Fetches an image captcha. A 200 reply stores its rand, sets isWeb to "1", reveals the
		// captcha row and shows the image decoded from base64; any other code toasts the server
		// msg, and an empty result toasts a connection failure.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_app_captcha();
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> jsonMap = CkxTrans.getMap(result);
						// The code is compared as text, so a numeric 200 and a string "200" both
						// pass; a missing code becomes "null" and falls through to the else
						// branch.
						if ("200".equals(jsonMap.get("code") + "")) {
							Map<String, Object> datamap = CkxTrans
									.getMap(jsonMap.get("data") + "");
							rand = datamap.get("rand") + "";
							isWeb = "1";
							ll_identity_findpasw_txyzm
									.setVisibility(View.VISIBLE);
							String img_data = datamap.get("img_data") + "";
							img_txyz.setImageBitmap(CkxTrans
									.base64toBitmap(img_data));
						} else {
							Toast.makeText(mActivity, jsonMap.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					// Parse failures, such as a missing data map, are only printed, so the earlier
					// rand, isWeb and image stay in place.
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 获取手机验证码
	 * @param mobile
	 * @param captchaKey
	 */
	private void personal_center_get_captcha(String mobile, String captchaKey) {
		// The map is final so that the background NetTask can read it; sign is put in last, so the
		// signature covers only the fields added before it.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("type", "3");
			// rand and isWeb are whatever the last image captcha load left, so they depend on that
			// asynchronous request having finished first.
			params.put("key", rand);
			params.put("isWeb", isWeb);
			params.put("char_captcha", captchaKey);
			// The sorted parameter string, minus its final character, is signed with the private
			// key from CkxTrans; if signing throws, the trace is printed and the request is still
			// sent without sign.
			String sort_param = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(
					sort_param.substring(0, sort_param.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_captcha(
						params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> jsonMap = CkxTrans.getMap(result);
						// On 200 the timer starts and disables the send button until onFinish. On
						// 101 a fresh image captcha is loaded, which reveals its row, so the next
						// send click requires the captcha input; other codes only show msg.
						if ("200".equals(jsonMap.get("code") + "")) {
							// 开始计时
							time.start();
							Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT)
									.show();
						}else if ("101".equals(jsonMap.get("code") + "")) {
							// 需要图形验证码时重新加载
							Toast.makeText(mActivity, jsonMap.get("msg") + "",
									Toast.LENGTH_SHORT).show();
							personal_center_app_captcha();
						} else {
							Toast.makeText(mActivity, jsonMap.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 验证验证码
	 * @param mobile
	 * @param captcha
	 */
	private void personal_center_captcha_ontrast(String mobile, String captcha) {
		// Checks the SMS code for the phone typed in stage 1. Only a 200 reply advances to stage
		// 3; other codes toast msg, and an empty result leaves the screen unchanged.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("captcha", captcha);
			String sort_param = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(
					sort_param.substring(0, sort_param.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_captcha_ontrast(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> jsonMap = CkxTrans.getMap(result);
						if ("200".equals(jsonMap.get("code") + "")) {
							// Stage 3 is reached only from here, so a new password can be sent
							// only after the server has accepted the SMS code.
							status = 3;
							item1_layout.setVisibility(View.GONE);
							item2_layout.setVisibility(View.GONE);
							item3_layout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(mActivity, jsonMap.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 找回密码
	 * @param mobile
	 * @param password
	 */
	private void personal_center_find_password(String mobile, String password) {
		// Sends the new password with the phone from the stage-1 field, which stays filled across
		// stages; other codes toast msg, and an empty result does nothing visible.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", mobile);
			params.put("password", password);
			String sort_param = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(
					sort_param.substring(0, sort_param.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_find_password(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> jsonMap = CkxTrans.getMap(result);
						if ("200".equals(jsonMap.get("code") + "")) {
							// Success just closes the screen, returning to whatever activity
							// started it.
							finish();
						} else {
							Toast.makeText(mActivity, jsonMap.get("msg") + "",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Rejects an empty or badly formatted phone, and an empty captcha once the captcha row is
		// visible; the captcha text is sent even while the row is hidden, as an empty string if
		// nothing was typed.
		case R.id.timebtn_uptatepwd_commit:
			if (et_identity_loginview_phone.getText().toString().trim()
					.equals("")) {
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CkxTrans.isMobileNO(et_identity_loginview_phone
					.getText().toString())) {
				Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(ll_identity_findpasw_txyzm.getVisibility() == View.VISIBLE
					&&et_identity_registview_txyzm.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "请输入图形验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			personal_center_get_captcha(et_identity_loginview_phone.getText()
					+ "", et_identity_registview_txyzm.getText() + "");
			break;
		case R.id.tv_identity_findpsw_next:
			// 下一步
			if (status == 1) {
				// Stage 1 validates the phone, moves to stage 2 and loads an image captcha right
				// away, so the send button's captcha rule can apply there.
				if (et_identity_loginview_phone.getText().toString()
						.equals("")) {
					Toast.makeText(mActivity, "请输入您的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CkxTrans.isMobileNO(et_identity_loginview_phone.getText()
						.toString())) {
					Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				status = 2;
				item1_layout.setVisibility(View.GONE);
				item2_layout.setVisibility(View.VISIBLE);
				item3_layout.setVisibility(View.GONE);
				personal_center_app_captcha();
			} else if (status == 2) {
				// 手机号码验证码
				if (et_identity_registview_importcode.getText().toString()
						.trim().equals("")) {
					Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The code is checked only for emptiness before the server verifies it against the
				// stage-1 phone.
				personal_center_captcha_ontrast(et_identity_loginview_phone
						.getText().toString(), et_identity_registview_importcode
						.getText().toString());
			} else if (status == 3) {
				// 新密码
				if (et_identity_findpsw_psw.getText().toString().trim()
						.equals("")) {
					Toast.makeText(mActivity, "新密码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Reuses the stage-1 phone, so the password is reset for the number whose SMS code
				// was just verified.
				personal_center_find_password(et_identity_loginview_phone
						.getText().toString(), et_identity_findpsw_psw.getText()
						.toString());
			}
			break;
		case R.id.img_txyz:
			//加载图片验证码
			personal_center_app_captcha();
			break;
		default:
			break;
		}

	};
	/** 返回键监听 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Mirrors the top-bar back image. In stages 2 and 3 it steps back and returns false
		// without calling super, so the activity stays open; in stage 1 it finishes and then also
		// passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
              if(status==1){
            	  finish();
            	  }
              else if(status==2){
            	  item1_layout.setVisibility(View.VISIBLE);
  				item2_layout.setVisibility(View.GONE);
  				item3_layout.setVisibility(View.GONE);
  				status = 1;
            	  return false;
              }
              else if(status==3){
            	  item1_layout.setVisibility(View.GONE);
  				item2_layout.setVisibility(View.VISIBLE);
  				item3_layout.setVisibility(View.GONE);
  				status = 2;
            	  return false;
              }
             
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// cancel stops further ticks, and the direct onFinish call restores the send button's
		// label and enables it before the timer reference is dropped.
		time.cancel();
		time.onFinish();
		time = null;
		super.onDestroy();
	}

	/**
	 * Countdown tied to the send button: each tick disables the button and shows the whole seconds
	 * left, and finishing re-enables it with its label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() {// 计时完毕时触发
			timebtn_uptatepwd_commit.setText("获取验证码");
			timebtn_uptatepwd_commit.setClickable(true);
			timebtn_uptatepwd_commit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			timebtn_uptatepwd_commit.setClickable(false);
			timebtn_uptatepwd_commit.setEnabled(false);
			// Integer division drops the remainder; for example, 45300 ms left shows "45S".
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}
}
