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
import com.calvilia.pro.topbar.TopBarManager;

/**
 * 对公转账提交后的结果页。AddDGZZActivity 成功和失败都打开本页且不带参数，无从区分，
 * 所以只显示“已提交”，转账是否到账以订单状态为准。
 */
public class DGZZPayTips extends Activity implements View.OnClickListener {

	private TextView tv_pay_success;

	private Button btn_exc, btn_order;

	Activity mActivity;

	private TopBarManager mTopBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_dgzz_paytips);

		mActivity = this;

		btn_exc = (Button) findViewById(R.id.btn_exc);
		btn_exc.setOnClickListener(this);

		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);

		tv_pay_success = (TextView) findViewById(R.id.tv_pay_success);
		tv_pay_success.setText("对公转账已提交");

		initTopBar();
	}

	//初始化头部标题
	private void initTopBar() {
		View view = findViewById(R.id.topbar_dgzz_tips);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DGZZPayTips.this.finish();
			}
		});
		mTopBarManager.setChannelText("对公转账");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 继续购物
			case R.id.btn_exc:
				startActivity(new Intent(mActivity, MainActivity.class));
				break;
			// 查看订单
			case R.id.btn_order:
				startActivity(new Intent(mActivity, OrderListActivity.class));
				finish();
				break;
		}
	}
}
