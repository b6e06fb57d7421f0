/*
 * Shows the activity_capture layout under a top bar titled 扫一扫 and offers no other action: the top
 * bar's left image and the tv_capture_back view both just finish the activity.
 */
package com.calvilia.pro.ew.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;

/**
 * 扫一扫（二维码）。设备替身：扫码需要摄像头，这台机器没有，所以这里只是一个普通页面，
 * 提示没有可用的摄像头，只能返回上一页。
 */
public class CaptureActivity extends Activity {

	private TopBarManager mTopBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initTopBar();
		findViewById(R.id.tv_capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_capture);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// INVISIBLE rather than GONE, so the right image keeps its space in the bar.
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("扫一扫");
	}
}
