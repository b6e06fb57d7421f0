/*
 * Shows the result screen after an order payment. onCreate reads pay_status from the launching
 * Intent, then picks the status icon and a success or failure caption. On success it also sets the
 * refresh_my flag through UserInfoContext. The top bar's left image closes the screen, btn_exc
 * opens MainActivity, and btn_order opens OrderListActivity with a show_type that follows
 * pay_status and then finishes this screen.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class PayOrderTips extends Activity implements View.OnClickListener {


	private TextView tv_pay_success, tv_paystatus;

	private Button btn_exc, btn_order;

	Activity mActivity;

	private TopBarManager mTopBarManager;

	/**
	 * 0 means success and -1 means failure; any other value matches neither branch in onCreate or
	 * onClick.
	 */
	private int pay_status = 0;

	// 订单号
	private String order_id;

	private int pay_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_homepage_excpoint_comordertips);

		mActivity = this;

		Intent in = getIntent();

		// The default of 0 applies when the extra is absent, so this field does not keep its
		// initial value of 1.
		pay_type = in.getIntExtra("pay_type", 0);
		order_id = in.getStringExtra("order_id");
		// A launch without a pay_status extra reads as 0 and is shown as a success.
		pay_status = in.getIntExtra("pay_status", 0);

		btn_exc = (Button) findViewById(R.id.btn_exc);
		btn_exc.setOnClickListener(this);

		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);

		tv_paystatus = (TextView) findViewById(R.id.tv_paystatus);

		tv_pay_success = (TextView) findViewById(R.id.tv_pay_success);


		// The top bar needs the layout set above, because TopBarManager looks up its views at
		// construction.
		initTopBar();


		if (pay_status == 0) {

			// The flag is set only on success, so a failed payment leaves it as it was.
			UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

			tv_paystatus.setBackgroundResource(R.drawable.xqygm_22);

			tv_pay_success.setText("支付成功");

		} else if (pay_status == -1) {
			tv_paystatus.setBackgroundResource(R.drawable.zfsb_01);

			tv_pay_success.setText("支付失败");
		}
	}

	/**
	 * 提交订单支付，未取得结果时重试
	 */
	private void personal_center_pay_order() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			String uiid = UserInfoContext.getUser_ID(mActivity);

			params.put("uiid", uiid);

			params.put("order_id", order_id);

			params.put("pay_id", "1");

			String normalStr = CkxTrans.sort_param(params);

			normalStr = normalStr.substring(0, normalStr.length() - 1);

			String md5Sign = RSAUtils.sign(normalStr.getBytes(),CkxTrans.get_privateKey(mActivity));

			params.put("sign", md5Sign);

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_pay_order(params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {

				try {
					if (CkxTrans.isNull(result)) {
						personal_center_pay_order();
						return;
					}

				} catch (Exception e) {
					personal_center_pay_order();
					return;
				}
			}
		}, false);
	}


	//初始化头部标题
	private void initTopBar() {
		View view = findViewById(R.id.topbar_home_comorder);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without starting another Activity, so the user returns to the
				// previous screen in the back stack.
				PayOrderTips.this.finish();
			}
		});
		mTopBarManager.setChannelText("交易结果");
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 去兑换
			case R.id.btn_exc:


				// This screen is not finished here, so pressing back from MainActivity returns to
				// it.
				Intent intent = new Intent(mActivity, MainActivity.class);

				startActivity(intent);

				break;
			case R.id.btn_order:
				Intent intent1 = new Intent(mActivity, OrderListActivity.class);
				// For example, pay_status 0 sends show_type 2 and -1 sends 1; any other status
				// sends no show_type extra at all.
				if (pay_status == 0) {
					intent1.putExtra("show_type", 2);
				} else if (pay_status == -1) {
					intent1.putExtra("show_type", 1);
				}

				startActivity(intent1);
				// Finishing after the start removes this result screen from the back stack.
				finish();
				break;
		}

	}


}
