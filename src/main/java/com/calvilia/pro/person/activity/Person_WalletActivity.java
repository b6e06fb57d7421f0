/*
 * Shows the user's current coin count and money balance, fetched by a signed request, and links to
 * the bank card screen. The fetch runs from onResume, not onCreate, so the numbers load on first
 * display and reload whenever the user comes back, for example from the bank card screen.
 * Parameters are signed with a private key and HttpUtil runs the service call in the background.
 * When the reply code is "200", the UI task writes up_nowgoldcoins and up_nowmoney into the two
 * text views.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.bank.Person_BankCardActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class Person_WalletActivity extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private TopBarManager mTopBarManager;

	private TextView tv_wallet_jb;
	private TextView tv_wallet_ye;

	private RelativeLayout rl_person_wallet_jb;
	private RelativeLayout rl_person_wallet_ye;
	private RelativeLayout rl_person_wallet_balance_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_wallet);
		mActivity = this;
		initUI();
		initTopBar();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The views are already bound, because onCreate always runs before the first onResume, so
		// the callback can write to them.
		personal_center_my_wallet();
	}

	// TopBar的标题
	private void initTopBar() {
		View topBar = findViewById(R.id.topbar_wallet);
		mTopBarManager = new TopBarManager(topBar, mActivity);
		// 设置中间位置的文字
		mTopBarManager.setChannelText(R.string.wallet);
		// 设置左上角资源
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// 设置左上角点击响应
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Person_WalletActivity.this.finish();

			}
		});
		// 设置右上角资源
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	/**
	 * 个人中心我的钱包
	 */
	private void personal_center_my_wallet() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// The user id goes under "up_uiid" here, unlike the "ui_id" key used by the other
			// profile requests in this package.
			params.put("up_uiid", UserInfoContext.getUser_ID(mActivity));
			// The last character of the sorted string is cut before signing. "sign" is added
			// afterwards and stays outside the signed text.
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
				String result = HRFCService.getInstance().personal_center_my_wallet(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// The e argument is not read. An empty result or a code other than "200"
					// leaves the previous values on screen with no message.
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> my_wallet_map = CkxTrans.getMap(result);
						String code = my_wallet_map.get("code") + "";
						if ("200".equals(code)) {
							Map<String, Object> map2 = CkxTrans.getMap(my_wallet_map.get("data") + "");
							String up_nowgoldcoins = map2.get("up_nowgoldcoins") + "";
							tv_wallet_jb.setText(up_nowgoldcoins);
							String up_nowmoney = map2.get("up_nowmoney") + "";
							// Values are shown exactly as returned, and a missing key displays as
							// "null".
							tv_wallet_ye.setText(up_nowmoney);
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
		tv_wallet_jb = (TextView) findViewById(R.id.tv_wallet_jb);
		tv_wallet_ye = (TextView) findViewById(R.id.tv_wallet_ye);
		rl_person_wallet_jb = (RelativeLayout) findViewById(R.id.rl_person_wallet_jb);
		rl_person_wallet_jb.setOnClickListener(this);
		rl_person_wallet_ye = (RelativeLayout) findViewById(R.id.rl_person_wallet_ye);
		rl_person_wallet_ye.setOnClickListener(this);
		rl_person_wallet_balance_card = (RelativeLayout) findViewById(R.id.rl_person_wallet_balance_card);
		rl_person_wallet_balance_card.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person_wallet_jb:

			break;
		case R.id.rl_person_wallet_ye:

			break;
		case R.id.rl_person_wallet_balance_card:
			Intent intent = new Intent(mActivity, Person_BankCardActivity.class);
			// Passes "type" to the bank card screen as the string "0".
			intent.putExtra("type", "0");
			startActivity(intent);

			break;

		default:
			break;
		}
	}
}
