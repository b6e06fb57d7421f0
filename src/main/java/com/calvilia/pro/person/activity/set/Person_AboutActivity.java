/*
 * Shows the app version, from CkxTrans.getVersion, under a top bar whose left image closes the
 * screen.
 */
package com.calvilia.pro.person.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;

public class Person_AboutActivity extends Activity {
	private TopBarManager mTopBarManager;
	private TextView tv_introduce_version;
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_set_introduce);
		mActivity = this;
		initUI();
		initTopBar();
	}

	private void initUI() {
		tv_introduce_version = (TextView) findViewById(R.id.tv_introduce_version);
		// The version is read once at creation, through mActivity, which onCreate sets before
		// initUI runs.
		tv_introduce_version.setText(CkxTrans.getVersion(mActivity));
	}

	/**
	 * The title comes from the about string; the right image is INVISIBLE rather than GONE, so it
	 * still takes up its space in the bar.
	 */
	private void initTopBar() {
		View topbar = findViewById(R.id.topbar_about);
		mTopBarManager = new TopBarManager(topbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBarManager.setChannelText(R.string.about);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

}
