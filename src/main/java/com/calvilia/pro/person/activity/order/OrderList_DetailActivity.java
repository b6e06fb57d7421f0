/*
 * Shows one order's details. onCreate sets the layout, then initUI looks up twelve TextViews by id
 * and keeps them in fields: number, state, user name and phone, address, time, and several
 * amounts.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calvilia.pro.R;

/**
 * 我的订单详情
 * @category com.calvilia.pro.person.activity.order
 */
public class OrderList_DetailActivity extends Activity {

	private TextView order_num;
	private TextView order_state;
	private TextView user_name;
	private TextView user_phone;
	private TextView addrss_con;
	private TextView order_time;
	private TextView order_fkfs;
	private TextView order_ddje;
	private TextView order_ljje;
	private TextView order_qkyh;
	private TextView order_yf;
	private TextView order_money;
	Activity mAcitivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_detail);
		initUI();
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and returns
	 * null before it exists.
	 */
	private void initUI() {
		order_num = (TextView) this.findViewById(R.id.order_num);
		order_state = (TextView) this.findViewById(R.id.order_state);
		user_name = (TextView) this.findViewById(R.id.user_name);
		user_phone= (TextView) this.findViewById(R.id.user_phone);
		addrss_con= (TextView) this.findViewById(R.id.addrss_con);
		order_time= (TextView) this.findViewById(R.id.order_time);
		order_fkfs= (TextView) this.findViewById(R.id.order_fkfs);
		order_ddje= (TextView) this.findViewById(R.id.order_ddje);
		order_ljje= (TextView) this.findViewById(R.id.order_ljje);
		order_qkyh= (TextView) this.findViewById(R.id.order_qkyh);
		order_yf= (TextView) this.findViewById(R.id.order_yf);
		order_money= (TextView) this.findViewById(R.id.order_money);
	}
}
