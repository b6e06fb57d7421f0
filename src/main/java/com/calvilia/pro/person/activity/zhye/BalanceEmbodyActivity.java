package com.calvilia.pro.person.activity.zhye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现到银行卡：金额不超过可提现余额 up_nowmoney，银行卡从银行卡列表选择。
 * 额外参数 type 为 TYPE_TX_YJ 时提现佣金，不传时提现账户余额。
 */
public class BalanceEmbodyActivity extends Activity implements OnClickListener {

	/** 佣金提现 */
	public static final String TYPE_TX_YJ = "1";
	/** 余额提现 */
	private static final String TYPE_TX_YE = "0";

	/** 选择银行卡的请求码 */
	private static final int REQUEST_BANK_CARD = 1;

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView tv_embody_balance, tv_embody_ratio, tv_embody_bank_name, tv_embody_bank_num, tv_embody_commit;
	private EditText et_embody_money;
	private RelativeLayout rl_embody_bank;

	private String type = TYPE_TX_YE;
	/** 可提现金额 */
	private String up_nowmoney;
	/** 选中的银行卡 id */
	private String b_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_balance_embody);
		mActivity = this;

		Intent intent = getIntent();
		up_nowmoney = intent.getStringExtra("up_nowmoney");
		if (intent.getStringExtra("type") != null) {
			type = intent.getStringExtra("type");
		}

		initTopBar();
		initUI();
		personal_center_handling_charge_ratio();
	}

	private void initTopBar() {
		View v = findViewById(R.id.topbar_embody);
		mTopBarManager = new TopBarManager(v, mActivity);
		mTopBarManager.setChannelText(TYPE_TX_YJ.equals(type) ? "佣金提现" : "余额提现");
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	private void initUI() {
		tv_embody_balance = (TextView) findViewById(R.id.tv_embody_balance);
		tv_embody_balance.setText("可提现金额：" + (CkxTrans.isNull(up_nowmoney) ? "0" : up_nowmoney));
		tv_embody_ratio = (TextView) findViewById(R.id.tv_embody_ratio);

		et_embody_money = (EditText) findViewById(R.id.et_embody_money);
		CkxTrans.setPricePoint(et_embody_money);

		rl_embody_bank = (RelativeLayout) findViewById(R.id.rl_embody_bank);
		rl_embody_bank.setOnClickListener(this);
		tv_embody_bank_name = (TextView) findViewById(R.id.tv_embody_bank_name);
		tv_embody_bank_num = (TextView) findViewById(R.id.tv_embody_bank_num);

		tv_embody_commit = (TextView) findViewById(R.id.tv_embody_commit);
		tv_embody_commit.setOnClickListener(this);
	}

	/**
	 * 提现手续费比例
	 */
	private void personal_center_handling_charge_ratio() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_handling_charge_ratio();
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> m = CkxTrans.getMap(result);
						if ("200".equals(m.get("code") + "")) {
							Map<String, Object> data = CkxTrans.getMap(m.get("data") + "");
							tv_embody_ratio.setText("提现手续费比例：" + data.get("ratio"));
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}, false);
	}

	/**
	 * 提现到银行卡
	 */
	private void personal_center_withdraw_deposit_to_bank_card(String money) {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("b_id", b_id);
			params.put("money", money);
			params.put("type", type);
			String s = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_withdraw_deposit_to_bank_card(params);
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> m = CkxTrans.getMap(result);
						if ("200".equals(m.get("code") + "")) {
							Toast.makeText(mActivity, "提现申请已提交", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mActivity, m.get("msg") + "", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银行卡列表选中一张卡时返回 1
		if (requestCode == REQUEST_BANK_CARD && resultCode == 1 && data != null) {
			b_id = data.getStringExtra("b_id");
			tv_embody_bank_name.setText(data.getStringExtra("b_name"));
			tv_embody_bank_num.setText(data.getStringExtra("b_card_num"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_embody_bank:
			Intent intent = new Intent(mActivity, Person_BankCardActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, REQUEST_BANK_CARD);
			break;
		case R.id.tv_embody_commit:
			String money = et_embody_money.getText().toString().trim();
			if ("".equals(money)) {
				Toast.makeText(mActivity, "请输入提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CkxTrans.isNumber(money) || new BigDecimal(money).signum() <= 0) {
				Toast.makeText(mActivity, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			BigDecimal balance = BigDecimal.ZERO;
			try {
				balance = new BigDecimal(up_nowmoney);
			} catch (Exception e) {
				// 余额未取到时按 0 处理
			}
			if (new BigDecimal(money).compareTo(balance) > 0) {
				Toast.makeText(mActivity, "提现金额不能大于可提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (CkxTrans.isNull(b_id)) {
				Toast.makeText(mActivity, "请选择银行卡", Toast.LENGTH_SHORT).show();
				return;
			}
			personal_center_withdraw_deposit_to_bank_card(money);
			break;

		default:
			break;
		}
	}
}
