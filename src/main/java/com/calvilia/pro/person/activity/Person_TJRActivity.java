/*
 * Shows or collects the user's referrer, depending on the "has_referee" extra. With "0" it shows
 * an editable box and a commit button. With "1" it shows the referrer's mobile read-only in a text
 * view, and tapping that view only opens a dialog saying it cannot be changed. The commit button
 * copies the typed mobile into the referee_mobile field, then personal_center_add_referee signs
 * and posts it. On a "200" reply the "refresh_my" flag is set and the screen closes; otherwise the
 * server's "msg" is shown as a toast.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

public class Person_TJRActivity extends Activity implements View.OnClickListener {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private ClearEditText et_info_nick;
	private TextView et_info_nick1;
	private TextView tv_commit;

	/**
	 * Compared only with "0" and "1". Any other value, including a missing extra, leaves every
	 * view at its layout default visibility.
	 */
	private String has_referee;// 是否填写推荐人（1：填写，0：未填写）
	private String referee_mobile;// 推荐人手机号
	private String referee_name;// 推荐人姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_tjr);
		mActivity = this;// 获得当前Activity对象

		// 获得传过去的数据
		Intent intent = getIntent();
		has_referee = intent.getStringExtra("has_referee");
		referee_mobile = intent.getStringExtra("referee_mobile");
		referee_name = intent.getStringExtra("referee_name");
		initUI();
		// Must follow initUI, because initTopBar sets the visibility of views that initUI looks
		// up.
		initTopBar();
	}

	// TopBar的标题
	private void initTopBar() {
		View topBar = findViewById(R.id.topbar_nick);
		mTopBarManager = new TopBarManager(topBar, mActivity);
		// 设置中间位置的文字
		mTopBarManager.setChannelText(R.string.tjr);
		// 设置左上角资源
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// 设置右上角资源
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		// 设置左上角点击响应
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Person_TJRActivity.this.finish();

			}
		});
		if ("0".equals(has_referee)) {
			et_info_nick.setVisibility(View.VISIBLE);
			et_info_nick1.setVisibility(View.GONE);
			tv_commit.setVisibility(View.VISIBLE);
		} else if ("1".equals(has_referee)) {
			et_info_nick.setVisibility(View.GONE);
			et_info_nick1.setVisibility(View.VISIBLE);
			// Here referee_mobile is still the value from the intent. The commit handler
			// overwrites it only in the "0" case, where this view is hidden.
			et_info_nick1.setText(referee_mobile);
			tv_commit.setVisibility(View.GONE);
		}

	}

	/**
	 * 个人中心信息编辑推荐人接口
	 * 
	 * @method personal_center_add_referee
	 */
	private void personal_center_add_referee() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("referee_mobile", referee_mobile);
			// The sorted string loses its final character before being signed. "sign" is put in
			// afterwards, so it stays out of the signed text.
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
				String result = HRFCService.getInstance().personal_center_add_referee(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> add_referee_map = CkxTrans.getMap(result);
						String code = add_referee_map.get("code") + "";
						if ("200".equals(code)) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Person_TJRActivity.this.finish();// 关闭当前页面
						} else {
							String msg = add_referee_map.get("msg") + "";
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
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
		et_info_nick1 = (TextView) findViewById(R.id.et_info_nick1);

		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed mobile replaces the intent value in referee_mobile, and the request
				// reads it from that field.
				referee_mobile = et_info_nick.getText().toString();
				// Empty input stops here with a toast, before any request is built.
				if (CkxTrans.isNull(referee_mobile)) {
					Toast.makeText(mActivity, "请输入推荐人手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				personal_center_add_referee();

			}
		});

		et_info_nick1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CkxTrans.show_dialog_onekey(mActivity, "已填写推荐人,不能修改！");
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
