/*
 * Lets the user edit their nickname. The current value arrives as the "ui_nickname" intent extra
 * and pre-fills the edit box, and the top bar's right-hand text button submits the new value. The
 * submit handler copies the box text into the ui_nickname field, which the signed update request
 * then reads, so the field is refreshed before the request is built. On a "200" reply it sets the
 * "refresh_my" flag through UserInfoContext and closes the screen.
 */
package com.calvilia.pro.person.activity;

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
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class Person_NameActivity extends Activity implements View.OnClickListener {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private ClearEditText et_info_nick;
	private String ui_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_information_name);
		mActivity = this;// 获得当前Activity对象

		// 获得传过去的name
		Intent intent = getIntent();
		// This may be null if the caller passes no extra. initUI runs after this line, so the box
		// is filled from it.
		ui_nickname = intent.getStringExtra("ui_nickname");
		initUI();
		initTopBar();
	}

	// TopBar的标题
	private void initTopBar() {
		View topBar = findViewById(R.id.topbar_nick);
		mTopBarManager = new TopBarManager(topBar, mActivity);
		// 设置中间位置的文字
		mTopBarManager.setChannelText(R.string.nick);
		// 设置左上角资源
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// 设置左上角点击响应
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Person_NameActivity.this.finish();

			}
		});
		// 右上角文字
		mTopBarManager.setRightTvText(R.string.sure);
		mTopBarManager.setRightTvTextColor("#333333");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ui_nickname = et_info_nick.getText().toString();
				// An empty nickname stops here with a toast, so no request is sent.
				if (CkxTrans.isNull(ui_nickname)) {
					Toast.makeText(mActivity, "请输入昵称！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 个人中心资料修改
				personal_center_update_personal_info();

			}
		});
	}

	/**
	 * 个人中心资料修改
	 * 
	 * @method personal_center_update_personal_info
	 */
	private void personal_center_update_personal_info() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("ui_nickname", ui_nickname);

			// The signed text is the sorted parameters with the last character removed. "sign" is
			// added after signing, so it is not covered by the signature.
			String param_sign = CkxTrans.sort_param(params);
			String md5_sign = RSAUtils.sign(param_sign.substring(0, param_sign.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", md5_sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = HRFCService.getInstance().personal_center_update_personal_info(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// Empty results and codes other than "200" are dropped silently, so the screen
					// stays open for another try.
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> update_personal_info_map = CkxTrans.getMap(result);
						String code = update_personal_info_map.get("code") + "";
						if ("200".equals(code)) {
							// Stores "refresh_my" as true through UserInfoContext before the
							// screen closes on success.
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Person_NameActivity.this.finish();// 关闭当前页面
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	private void initUI() {
		et_info_nick = (ClearEditText) findViewById(R.id.et_info_nick);
		et_info_nick.setText(ui_nickname);
	}

	@Override
	public void onClick(View v) {

	}

}
