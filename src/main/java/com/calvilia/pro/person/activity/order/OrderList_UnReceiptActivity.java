/*
 * Shows the unreceived-orders layout with a top bar titled by order_unrece. The bar's left image
 * finishes the activity and its right image is hidden; initUI holds no statements.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;

/**
 * @category com.calvilia.pro.person.activity.order
 */
public class OrderList_UnReceiptActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_unreceipt);
		mActivity = this;
		initUI();
		initTopbar();
	}
	/**
	 * Runs after setContentView and after mActivity is set, since topbar_order is looked up in
	 * that layout and TopBarManager receives mActivity.
	 */
	private void initTopbar() {
		View view = this.findViewById(R.id.topbar_order);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.order_unrece);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	private void initUI() {
	}
}
