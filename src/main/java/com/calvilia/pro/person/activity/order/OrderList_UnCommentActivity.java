/*
 * Shows the uncommented-orders layout as it stands; onCreate sets the content view and calls
 * initUI, which has no statements.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.os.Bundle;

import com.calvilia.pro.R;

public class OrderList_UnCommentActivity extends Activity {
	Activity mAcitivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_uncomment);
		initUI();
	}

	private void initUI() {
	}
}
