/*
 * Shows one message whose title, content and time arrive as Intent extras from
 * MsgCenterListActivity. The text views and the top-bar title are filled only when msg_type is 1,
 * which is also the value used when the extra is absent.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;

public class MsgCenterDetailActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;

	private int msg_type;
	private String title, content, time;

	private TextView tv_sysdetail_title, tv_sysdetail_time,
			tv_sysdetail_content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_com_msgcenter_detail);

		mActivity = this;
		Intent intent = this.getIntent();
		// The extras are read before initUI and initTopbar because both branch on msg_type.
		msg_type = intent.getIntExtra("msg_type", 1);
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		time = intent.getStringExtra("time");
		
		initUI();
		initTopbar();
	}

	private void initUI() {
		tv_sysdetail_title = (TextView) findViewById(R.id.tv_sysdetail_title);
		tv_sysdetail_time = (TextView) findViewById(R.id.tv_sysdetail_time);
		tv_sysdetail_content = (TextView) findViewById(R.id.tv_sysdetail_content);

		if (msg_type == 1) {
			tv_sysdetail_title.setText(title);
			// time is passed through CkxTrans.getStrTime_ymd before display, so it must be in a
			// form that helper parses; the sender passes the list row's time value as a string.
			tv_sysdetail_time.setText("时间："+CkxTrans.getStrTime_ymd(time));
			tv_sysdetail_content.setText(content);
		}
	}

	private void initTopbar() {
		View topbar = findViewById(R.id.topbar_msg);
		mTopBarManager = new TopBarManager(topbar, mActivity);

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

		// For any msg_type other than 1, no channel title is set.
		if (msg_type == 1) {
			mTopBarManager.setChannelText(R.string.msg_center);
		}
	}

	@Override
	public void onClick(View arg0) {
	}
}
