/*
 * Shows the unpaid-orders layout as it stands; onCreate sets the content view, then calls initUI,
 * which holds no statements.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.os.Bundle;

import com.calvilia.pro.R;

/**
 * @category com.calvilia.pro.person.activity.order
 */
public class OrderList_UnPayActivity extends Activity {
	Activity mAcitivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_unpay);
		initUI();
	}
	private void initUI() {
	}
}
