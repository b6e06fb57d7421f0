/*
 * Fetches the signed-in user's coin summary when the screen is created, then shows the nickname,
 * the current coin count and the income and expense totals on the two radio buttons. onCreate
 * binds the views first, then builds the top bar, then starts the request, so the view fields are
 * set before the response callback writes to them. Parameters are signed with a private key,
 * HttpUtil runs the service call off the UI thread, and the raw result comes back to the UI task.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class Person_JBActivity extends Activity implements View.OnClickListener {
	Activity mActivity;
	private CircleImageView person_jb_touxiang;
	private TextView person_jb_name;
	private TextView person_jb_counts;
	private RadioGroup radioGroup_jb;
	private RadioButton person_jb_sr;
	private RadioButton person_jb_zc;

	private TopBarManager mTopBarManager;
	/**
	 * Sent with the request as they are; nothing in this class changes page or type, so every
	 * request carries page 1 and type 2.
	 */
	private int page = 1;
	private int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_jb);
		mActivity = this;
		initUI();
		initTopBar();
		// Called only from onCreate, so the numbers are not refreshed when the user returns to
		// this screen.
		personal_center_my_coin();
	}

	private void initUI() {
		person_jb_touxiang = (CircleImageView) findViewById(R.id.person_jb_touxiang);
		person_jb_name = (TextView) findViewById(R.id.person_jb_name);
		person_jb_counts = (TextView) findViewById(R.id.person_jb_counts);

		radioGroup_jb = (RadioGroup) findViewById(R.id.radioGroup_jb);
		person_jb_sr = (RadioButton) findViewById(R.id.person_jb_sr);
		person_jb_sr.setOnClickListener(this);
		person_jb_zc = (RadioButton) findViewById(R.id.person_jb_zc);
		person_jb_zc.setOnClickListener(this);
	}

	private void initTopBar() {
		View topBar = findViewById(R.id.topbar_jb);
		mTopBarManager = new TopBarManager(topBar, mActivity);
		// 设置左上角资源
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// 设置左上角点击响应
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Person_JBActivity.this.finish();
			}
		});
		// 右上角图片
		mTopBarManager.setRightImgVisibile(View.VISIBLE);
		mTopBarManager.setChannelText(R.string.my_coin);
	}

	/**
	 * 个人中心我的金币
	 */
	private void personal_center_my_coin() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("page", page);
			params.put("type", type);
			// The sorted parameter string loses its final character before signing, and "sign" is
			// put in only afterwards, so it is never part of the signed text.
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
				String result = HRFCService.getInstance().personal_center_my_coin(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// The e argument is not read, so an empty result or a code other than "200"
					// leaves the views unchanged and shows no message.
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> my_coin_map = CkxTrans.getMap(result);
						// Concatenating with "" turns a missing key into the text "null", so a
						// reply without "code" just fails the "200" check.
						String code = my_coin_map.get("code") + "";
						if ("200".equals(code)) {
							Map<String, Object> map2 = CkxTrans.getMap(my_coin_map.get("data") + "");
							String ui_nickname = map2.get("ui_nickname") + "";
							String ui_pic = map2.get("ui_pic") + "";
							String up_nowgoldcoins = map2.get("up_nowgoldcoins") + "";// 剩余可用金币

							String blance_out = map2.get("blance_out") + "";// 支出
							String blance_in = map2.get("blance_in") + "";// 收入
							person_jb_name.setText(ui_nickname);
							person_jb_counts.setText(up_nowgoldcoins);
							// For example, blance_in 30 and blance_out 12 label the buttons 收入
							// （30） and 支出 （12）.
							person_jb_sr.setText("收入 （" + blance_in + "）");
							person_jb_zc.setText("支出 （" + blance_out + "）");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_jb_sr:

			break;

		default:
			break;
		}
	}
}
