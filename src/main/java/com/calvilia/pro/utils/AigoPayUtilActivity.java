/*
 * Shows the order amount from the start intent and lets the user choose WeChat Pay, Alipay or bank
 * transfer. onCreate reads every order field as an extra before initView runs, and the click
 * handlers use them later. WeChat builds a PayReq for the WeChat SDK and leaves the order id where
 * WXPayEntryActivity can read it. The Alipay branch builds and logs an order string, then opens
 * PayOrderTips with pay_status -1. Bank transfer opens AddDGZZActivity with the order id and
 * leaves this screen open.
 */
package com.calvilia.pro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.AddDGZZActivity;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.shop.activity.PayOrderTips;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.wx_pay.simcpux.Constants;
import com.calvilia.pro.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 选择支付方式：显示订单金额，可选微信支付、支付宝、对公转账。
 * 微信支付经微信 SDK 发起，结果回到 wxapi/WXPayEntryActivity；支付宝在这里没有 SDK 和服务（计费服务的替身），
 * 按未支付处理，转到 PayOrderTips；对公转账打开 AddDGZZActivity。这里不会把订单置为已支付。
 */
public class AigoPayUtilActivity extends Activity implements View.OnClickListener {

	/** 额外参数 NotifyUrlType 取此值时，支付宝异步通知用企业会员的地址 HRFCService.getPrivate_KEY_URL(int) */
	public static final int URL_CORP_NOTIFY = 1;

	private static final String TAG = "AigoPayUtilActivity";

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView tv_pay_amount;
	private RelativeLayout rl_pay_wx, rl_pay_zfb, rl_pay_dgzz;

	private String order_amount, order_sn, order_id, pay_type, pay_title, pay_body;
	/**
	 * 0 when the caller passes no NotifyUrlType. Only URL_CORP_NOTIFY changes the notify address.
	 */
	private int notifyUrlType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_pay_type);
		mActivity = this;

		Intent in = getIntent();
		order_amount = in.getStringExtra("order_amount");
		order_sn = in.getStringExtra("order_sn");
		order_id = in.getStringExtra("order_id");
		pay_type = in.getStringExtra("pay_type");
		pay_title = in.getStringExtra("pay_title");
		pay_body = in.getStringExtra("pay_body");
		notifyUrlType = in.getIntExtra("NotifyUrlType", 0);

		initTopBar();
		initView();
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_pay_type);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("选择支付方式");
	}

	private void initView() {
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		// order_amount is shown exactly as passed, so a missing extra prints ￥null.
		tv_pay_amount.setText("￥" + order_amount);

		rl_pay_wx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
		rl_pay_wx.setOnClickListener(this);
		rl_pay_zfb = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
		rl_pay_zfb.setOnClickListener(this);
		rl_pay_dgzz = (RelativeLayout) findViewById(R.id.rl_pay_dgzz);
		rl_pay_dgzz.setOnClickListener(this);
	}

	/**
	 * 微信支付：由微信 SDK 发起支付请求，支付结果由微信回到 WXPayEntryActivity。
	 * 预支付单（prepayId 与签名）由微信统一下单接口生成，这里没有该计费服务，请求只带本地能给的字段
	 */
	private void wx_pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);

		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		// A 32-character hex nonce: the UUID's 36 characters minus its 4 dashes.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Whole seconds, as the division drops the milliseconds: 1700000000123 ms becomes
		// "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// extData travels with the request, so the order id can come back in WeChat's response.
		req.extData = order_id;

		// 支付结果页据此知道是哪个订单
		WXPayEntryActivity.wx_order_id = order_id;
		api.sendReq(req);
		// The screen closes as soon as the request is sent and does not wait for the outcome.
		finish();
	}

	/**
	 * 支付宝：这里没有支付宝 SDK，也没有支付宝服务（计费服务的替身），订单信息无处可交，按未支付处理，
	 * 转到支付结果页 PayOrderTips（pay_status -1）
	 */
	private void ali_pay() {
		String notify_url;
		// Any other NotifyUrlType, including the default 0, uses the no-argument address.
		if (notifyUrlType == URL_CORP_NOTIFY) {
			notify_url = HRFCService.getPrivate_KEY_URL(URL_CORP_NOTIFY);
		} else {
			notify_url = HRFCService.getPrivate_KEY_URL();
		}
		// Each value is quoted and joined with & as key="value" pairs, for example
		// out_trade_no="A1"&subject="VIP". Fields are inserted as they are, so a null field
		// appears as null.
		String orderInfo = "out_trade_no=\"" + order_sn + "\"&subject=\"" + pay_title + "\"&body=\""
				+ pay_body + "\"&total_fee=\"" + order_amount + "\"&notify_url=\"" + notify_url + "\"";
		Log.d(TAG, "支付宝订单信息（无支付宝服务，未支付）：" + orderInfo);

		Intent intent = new Intent(mActivity, PayOrderTips.class);
		// PayOrderTips 按 int 读 pay_type，调用方传的是字符串（有的调用方不传）
		if (pay_type != null && pay_type.matches("\\d+")) {
			intent.putExtra("pay_type", Integer.parseInt(pay_type));
		}
		intent.putExtra("order_id", order_id);
		intent.putExtra("pay_status", -1);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 微信支付
			case R.id.rl_pay_wx:
				wx_pay();
				break;
			// 支付宝
			case R.id.rl_pay_zfb:
				ali_pay();
				break;
			// 对公转账
			case R.id.rl_pay_dgzz:
				// Unlike the other two choices, no finish() follows, so Back returns to this
				// chooser.
				Intent intent = new Intent(mActivity, AddDGZZActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
				break;
		}
	}
}
