/*
 * Runs a two-step phone registration screen. In step one the user enters a phone number, plus a
 * picture captcha once one has been shown, and requests an SMS code; the code is then sent for
 * checking, and a 200 reply switches to step two. In step two the password and a referee number
 * are sent to register. Each request signs its sorted parameters with an RSA private key and runs
 * through HttpUtil.postTask, whose UI callback branches on the reply's "code" field. The status
 * field records which step is showing and is shared by the back key and the top-bar back icon.
 */
package com.calvilia.pro;

import android.app.Activity;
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
public class RegistActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds this activity as the Context for toasts, HttpUtil calls and the private-key lookup.
	 */
	Activity mActivity;
	private TopBarManager mTopBarManager;

	/**
	 * Exactly one of these two layouts is meant to be visible at a time, and they are switched
	 * together with status.
	 */
	private LinearLayout linear_getyzcode, linear_regist; // 获取验证码所在布局 ，
															// 注册所在布局
	ClearEditText et_identity_registview_phone, et_identity_registview_txyzm; // 手机号码
																				// 图形验证码
	EditText et_identity_registview_importcode, et_identity_registview_pass; // 验证码 注册密码
	private EditText et_identity_registview_tjr; // 推荐人
	TextView tv_identity_registview_next,
			tv_identity_registview_registernow; // 下一步 立即注册

	/**
	 * Started only after the server accepts an SMS request, and cancelled in onDestroy.
	 */
	private TimeCount time; // 倒计时
	Button timebtn_uptatepwd_commit;
	private boolean isHidden = true;
	/**
	 * Read by both back paths: in step 1 back closes the screen, in step 2 it returns to step 1.
	 */
	private int status = 1; // 1为请求验证码页面 2为注册页面

	private LinearLayout ll_identity_registview_txyzm; // 图形验证码所在布局
	private ImageView img_txyz; // 图形验证码

	/**
	 * Set from the "rand" field of a picture captcha reply and sent as "key" with the SMS request,
	 * so it stays null until a captcha image has loaded.
	 */
	private String rand; // 验证码所需字段
	/**
	 * Sent as the isWeb parameter; it becomes "1" once a picture captcha has loaded and is never
	 * set back in this class.
	 */
	private String isWeb = "0"; // 是否要图形验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_identity_regist);
		mActivity = this;
		initTopBar();
		
		// 倒计时类
		time = new TimeCount(60000, 1000);

		// Runs after initTopBar, which is fine because the top-bar click handler only reads the
		// layouts later, on a click.
		initUI();
	}

	/**
	 * Looks up the views and routes clicks on the captcha image, SMS button, next and register
	 * buttons to onClick.
	 */
	private void initUI() {
		linear_getyzcode = (LinearLayout) findViewById(R.id.linear_getyzcode);
		linear_regist = (LinearLayout) findViewById(R.id.linear_regist);
		// 请求验证码
		et_identity_registview_phone = (ClearEditText) findViewById(R.id.et_identity_registview_phone);
		et_identity_registview_txyzm = (ClearEditText) findViewById(R.id.et_identity_registview_txyzm);
		img_txyz = (ImageView) findViewById(R.id.img_txyz);
		img_txyz.setOnClickListener(this);
		et_identity_registview_importcode = (EditText) findViewById(R.id.et_identity_registview_importcode);
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);
		timebtn_uptatepwd_commit.setOnClickListener(this);

		// 注册
		et_identity_registview_pass = (EditText) findViewById(R.id.et_identity_registview_pass);
		tv_identity_registview_next = (TextView) findViewById(R.id.tv_identity_registview_next);
		tv_identity_registview_next.setOnClickListener(this);
		et_identity_registview_tjr = (EditText) findViewById(R.id.et_identity_registview_tjr);
		tv_identity_registview_registernow = (TextView) findViewById(R.id.tv_identity_registview_registernow);
		tv_identity_registview_registernow.setOnClickListener(this);
		// onClick checks this layout's visibility to decide whether picture captcha text is
		// required.
		ll_identity_registview_txyzm = (LinearLayout) findViewById(R.id.ll_identity_registview_txyzm);
	}

	/** 初始化标题栏 */
	private void initTopBar() {
		// Hides the right icon and turns the left icon into a back button that follows the same
		// step logic as onKeyDown.
		View topbarView = findViewById(R.id.topbar_regist);
		mTopBarManager = new TopBarManager(topbarView, mActivity);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);

		mTopBarManager.setChannelText(R.string.regist);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status == 1) {
					finish();
				} else if(status == 2){
					linear_getyzcode.setVisibility(View.VISIBLE);
					linear_regist.setVisibility(View.GONE);
					status = 1;
				}

			}
		});
	}

	/**
	 * 获取图片验证码
	 */
	private void personal_center_app_captcha() {
		// Sends no parameters and no signature. It runs when the captcha image is tapped or after
		// a 101 reply to an SMS request.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_app_captcha();
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						// The "" + prefix turns the code into a string, so both 200 and "200"
						// match; a missing code becomes "null" and shows the message branch.
						if ("200".equals("" + map.get("code"))) {
							Map<String, Object> map1 = CkxTrans.getMap(""
									+ map.get("data"));
							rand = "" + map1.get("rand");
							isWeb = "1";
							ll_identity_registview_txyzm.setVisibility(View.VISIBLE);
							
							//显示图片
							String imgData = "" + map1.get("img_data");
							// img_data is a base64 string decoded into the bitmap shown in
							// img_txyz.
							img_txyz.setImageBitmap(CkxTrans
									.base64toBitmap(imgData));
						} else {
							Toast.makeText(mActivity, "" + map.get("msg"),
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
	 * 获取短信验证码
	 */
	private void personal_center_get_captcha(String phone_num, String txyzm) {
		// Builds the SMS-request parameters, signs them, then posts them.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", phone_num);
			params.put("type", "1");
			params.put("key", rand);
			params.put("isWeb", isWeb);
			params.put("char_captcha", txyzm);

			// The final character of the sorted string is cut off before signing. An empty string
			// would throw here, and the catch below would let the request go out without a sign.
			String str = CkxTrans.sort_param(params);
			String data = str.substring(0, str.length() - 1);
			String sign = RSAUtils.sign(data.getBytes(),
					CkxTrans.get_privateKey(mActivity));// 签名
			// sign is added after signing, so it is not part of the signed data.
			params.put("sign", sign);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The service call runs in the NetTask, and its result or exception is handed to the
		// UiTask below.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_captcha(
						params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						// Code 200 starts the 60 second countdown that locks the SMS button.
						if ("200".equals("" + map.get("code"))) {
							//发送验证码成功
							time.start();
							Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
						} else if("101".equals(""+ map.get("code"))){
							// For code 101 the message is shown and a new picture captcha is
							// loaded, which also sets isWeb to "1" and reveals the captcha field.
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
							//再次刷新图形验证码
							personal_center_app_captcha();
						}else  {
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
	 * 验证码对比
	 */
	private void personal_center_captcha_ontrast(String phone_num, String sjyzm) {
		// Signs mobile and captcha the same way as the SMS request. An empty reply shows no toast
		// here.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", phone_num);
			params.put("captcha", sjyzm);

			String str = CkxTrans.sort_param(params);
			String data = str.substring(0, str.length() - 1);
			String sign = RSAUtils.sign(data.getBytes(),
					CkxTrans.get_privateKey(mActivity));// 签名
			params.put("sign", sign);

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_captcha_ontrast(params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						if ("200".equals("" + map.get("code"))) {
							//验证成功
							status = 2;
							// A 200 reply moves to step two; status must change with the layouts
							// so that back returns to step one.
							linear_getyzcode.setVisibility(View.GONE);
							linear_regist.setVisibility(View.VISIBLE);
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
	private void personal_center_register(String phone_num, String mm, String reference) {
		// The caller trims the password but passes the phone and referee text as typed.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("mobile", phone_num);
			params.put("password", mm);
			params.put("referee_mobile", reference);

			String str = CkxTrans.sort_param(params);
			String data = str.substring(0, str.length() - 1);
			String sign = RSAUtils.sign(data.getBytes(),
					CkxTrans.get_privateKey(mActivity));// 签名
			params.put("sign", sign);

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance()
						.personal_center_register(params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						if ("200".equals("" + map.get("code"))) {
							//注册成功
							Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
							// Closes the screen after a successful registration.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the image loads a fresh picture captcha.
		case R.id.img_txyz:
			personal_center_app_captcha();
			break;
		case R.id.timebtn_uptatepwd_commit: // 获取验证码
			// The phone must be non-blank and pass CkxTrans.isMobileNO before an SMS request is
			// sent.
			if(et_identity_registview_phone.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CkxTrans.isMobileNO(et_identity_registview_phone.getText().toString())) {
				Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Picture captcha text is required only while its layout is visible.
			if(ll_identity_registview_txyzm.getVisibility() == View.VISIBLE && et_identity_registview_txyzm.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "请输入图形验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// "" + getText() turns the Editable into a String.
			personal_center_get_captcha("" + et_identity_registview_phone.getText(), "" + et_identity_registview_txyzm.getText());
			break;
		case R.id.tv_identity_registview_next: // 下一步
			if(et_identity_registview_importcode.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Sends the phone text as typed, with no format check on this path.
			personal_center_captcha_ontrast(et_identity_registview_phone.getText().toString(),et_identity_registview_importcode.getText().toString());
			break;
		case R.id.tv_identity_registview_registernow: // 立即注册
			// The phone is checked again here because it can be edited after the SMS step.
			if(et_identity_registview_phone.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CkxTrans.isMobileNO(et_identity_registview_phone.getText().toString())) {
				Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(et_identity_registview_pass.getText().toString().trim().equals("")){
				Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The referee may be empty; it is sent as an empty string.
			personal_center_register("" + et_identity_registview_phone.getText(), et_identity_registview_pass.getText().toString().trim(), "" + et_identity_registview_tjr.getText());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go straight to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (status == 1) {
				finish();
			} else if(status == 2){
				linear_getyzcode.setVisibility(View.VISIBLE);
				linear_regist.setVisibility(View.GONE);
				status = 1;
				// Returning before super.onKeyDown keeps the default back handling from closing
				// the activity while stepping back to step one.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Created in onCreate with 60000 ms in total and a tick every 1000 ms.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and lets it be pressed again.
			timebtn_uptatepwd_commit.setText("获取验证码");
			timebtn_uptatepwd_commit.setClickable(true);
			timebtn_uptatepwd_commit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps the button disabled while the countdown runs.
			timebtn_uptatepwd_commit.setClickable(false);
			timebtn_uptatepwd_commit.setEnabled(false);
			// Integer division gives whole seconds, for example 42500 ms left shows "42S".
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}

	@Override
	protected void onDestroy() {
		// cancel stops further ticks, the direct onFinish call resets the button, and time is then
		// cleared before the activity is torn down.
		time.cancel();
		time.onFinish();
		time = null;
		super.onDestroy();
	}
}
