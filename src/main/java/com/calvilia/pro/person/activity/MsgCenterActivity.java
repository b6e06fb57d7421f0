/*
 * Message-centre menu with three rows; each opens MsgCenterListActivity with a msg_type extra that
 * picks which category that screen loads and how it titles itself.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;

public class MsgCenterActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;

	private RelativeLayout rl_msg_sys, rl_msg_wl, rl_msg_hd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_com_msgcenter);

		mActivity = this;
		initUI();
		initTopbar();
	}

	private void initUI() {
		rl_msg_sys = (RelativeLayout) findViewById(R.id.rl_msg_sys);
		// The activity handles clicks from all three rows, and onClick tells them apart by view
		// id.
		rl_msg_sys.setOnClickListener(this);
		rl_msg_wl = (RelativeLayout) findViewById(R.id.rl_msg_wl);
		rl_msg_wl.setOnClickListener(this);
		rl_msg_hd = (RelativeLayout) findViewById(R.id.rl_msg_hd);
		rl_msg_hd.setOnClickListener(this);
	}

	private void initTopbar() {
		View topbar = findViewById(R.id.topbar_msg);
		mTopBarManager = new TopBarManager(topbar, mActivity);
		mTopBarManager.setChannelText(R.string.msg_center);

		// 左侧按钮
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧按钮
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();

		// Row-to-type mapping: rl_msg_sys sends 1, rl_msg_wl sends 2 and rl_msg_hd sends 3;
		// MsgCenterListActivity falls back to 1 if the extra is missing. Clicks from any other
		// view reach default and do nothing.
		switch (id) {
		case R.id.rl_msg_sys:
			Intent intent1=new Intent(mActivity,MsgCenterListActivity.class);
			intent1.putExtra("msg_type", 1);
			startActivity(intent1);
			break;
		case R.id.rl_msg_wl:
			Intent intent2=new Intent(mActivity,MsgCenterListActivity.class);
			intent2.putExtra("msg_type", 2);
			startActivity(intent2);
			break;
		case R.id.rl_msg_hd:
			Intent intent3=new Intent(mActivity,MsgCenterListActivity.class);
			intent3.putExtra("msg_type", 3);
			startActivity(intent3);
			break;
			
		default:
			break;
		}
	}
}
