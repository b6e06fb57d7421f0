/*
 * Shows the personal settings screen and handles its four actions: changing the password, toggling
 * new-message notifications, opening the about page and logging out, plus a manual update check.
 * The notification toggle and the update check each post a request through HttpUtil.postTask, with
 * the network call in a NetTask and the reply handled in a UiTask. Both parse the reply into a Map
 * and act only when its "code" is "200". The notification flag arrives as an Intent extra and is
 * kept in is_noted and ui_accept_new_msg_hint, which the toggle flips together.
 */
package com.calvilia.pro.person.activity.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.update.UpdateService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class Person_SetActivity extends Activity implements OnClickListener {

	private Activity mActivity;
	private RelativeLayout rl_set_zhsave, rl_set_qchc, rl_set_aboutous,
			rl_set_tel;
	private Button btn_exit_login;
	private TopBarManager mTopBarManager;
	private TextView tv_set_qchc;
	private TextView tv_code;
	private RadioButton rb_msgsel;
	/**
	 * True when the hint is "1"; decides the checked state of rb_msgsel.
	 */
	private boolean is_noted;
	/**
	 * Value sent to the server as the notification setting, either "0" or "1".
	 */
	private String ui_accept_new_msg_hint = "0";
	private RelativeLayout ll_aset_update;
	/**
	 * Installed versionCode, filled in by checkUpdate; it stays 0 if the package lookup fails, so
	 * any positive server version then counts as newer.
	 */
	private int version = 0;
	Dialog dialog_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_set);
		mActivity = this;
		// Overwrites the "0" default, so this is null when the extra is absent; in that case
		// is_noted stays false.
		ui_accept_new_msg_hint = getIntent().getStringExtra(
				"ui_accept_new_msg_hint");
		if ("0".equals(ui_accept_new_msg_hint)) {
			is_noted = false;
		} else if ("1".equals(ui_accept_new_msg_hint)) {
			is_noted = true;
		}
		// Must run after is_noted is set, because initUI uses it to set the radio button's checked
		// state.
		initUI();
		initTopBar();
	}

	private void initUI() {
		rl_set_zhsave = (RelativeLayout) findViewById(R.id.rl_set_zhsave);
		rl_set_zhsave.setOnClickListener(this);
		rl_set_qchc = (RelativeLayout) findViewById(R.id.rl_set_qchc);
		tv_set_qchc = (TextView) findViewById(R.id.tv_set_qchc);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setText(CkxTrans.getVersion(mActivity));
		rb_msgsel = (RadioButton) findViewById(R.id.rb_msgsel);
		rb_msgsel.setOnClickListener(this);
		rl_set_aboutous = (RelativeLayout) findViewById(R.id.rl_set_aboutous);
		rl_set_aboutous.setOnClickListener(this);
		rl_set_tel = (RelativeLayout) findViewById(R.id.rl_set_tel);
		btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		btn_exit_login.setOnClickListener(this);
		rb_msgsel.setChecked(is_noted);
		ll_aset_update = (RelativeLayout) findViewById(R.id.ll_aset_update);
		ll_aset_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {

		try {
			// Reads the versionCode of the package named here, not necessarily getPackageName(),
			// and stores it in the field that the reply handler compares against.
			version = mActivity.getPackageManager().getPackageInfo(
					"com.calvilia.pro", 0).versionCode;
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {

				String distCall = HRFCService.getInstance()
						.personal_center_version();
				return distCall;
			}

		}, new UiTask<String>() {
			@Override
			public void execute(String backStr, Exception exception) {
				try {
					// An empty or null reply shows nothing at all.
					if (!CkxTrans.isNull(backStr)) {
						Map data = CkxTrans.getMap(backStr);
						String code = data.get("code") + "";
						String msg = data.get("msg") + "";
						if ("200".equals(code)) {
							// The "data" entry is turned back into text and parsed again as its
							// own map.
							Map receData = CkxTrans.getMap(data.get("data")
									+ "");
							if (receData != null) {
								// 新的版本号
								final int version = Integer.valueOf(receData
										.get("version_code") + "");
								// 新版本更新日志
								String update_log = receData.get("update_log")
										+ "";
								// 新版本下载url
								final String download_url = receData
										.get("download_url") + "";

								// 新版本版本名称
								String version_name = receData
										.get("version_name") + "";

								// The field holds the installed code and the local final holds the
								// server's; for example, installed 12 against server 13 opens the
								// update dialog, while 13 against 13 shows the up-to-date message.
								if (Person_SetActivity.this.version < version) {
									final Dialog dialog_update = new Dialog(
											mActivity, R.style.myYYDialogTheme);
									View mView_Update = getLayoutInflater()
											.inflate(
													R.layout.umeng_update_dialog,
													null);
									TextView umeng_update_content = (TextView) mView_Update
											.findViewById(R.id.umeng_update_content);
									umeng_update_content
											.setText("最新版本：" + version_name
													+ "\n" + update_log);
									TextView umeng_update_id_ok = (TextView) mView_Update
											.findViewById(R.id.umeng_update_id_ok);
									umeng_update_id_ok.setText("版本更新");
									umeng_update_id_ok
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog_update.dismiss();
													// The download is handed to UpdateService with the
													// server URL as the "downUrl" extra; this activity
													// does not track its progress.
													Intent intent = new Intent(
															mActivity,
															UpdateService.class);
													intent.putExtra("downUrl",
															download_url);
													startService(intent);// 下载最新版本

												}
											});
									((TextView) mView_Update
											.findViewById(R.id.umeng_update_id_cancel))
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog_update.dismiss();
												}
											});

									dialog_update.setContentView(mView_Update);
									dialog_update.show();

								} else {
									CkxTrans.show_dialog_onekey(mActivity,
											"当前版本已是最新");
								}
							}
						} else {
							// A non-200 reply shows the server's msg text in a one-button dialog.
							CkxTrans.show_dialog_onekey(mActivity, msg + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, false);

	}

	private void initTopBar() {
		View mView = findViewById(R.id.topbar_set);
		mTopBarManager = new TopBarManager(mView, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText(R.string.set);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_set_zhsave:
			startActivity(new Intent(mActivity, ChangePasswordActivity.class));
			break;
		case R.id.rb_msgsel:
			// Flips the local flag and the hint string before the request, so the request sends
			// the new value; is_noted keeps it even when the reply is not 200.
			if (is_noted) {
				is_noted = false;
				ui_accept_new_msg_hint = "0";
			} else {
				is_noted = true;
				ui_accept_new_msg_hint = "1";
			}
			// The radio button is only re-synced to is_noted when the server replies with code
			// 200.
			personal_center_set_msg_hint();
			break;
		case R.id.rl_set_aboutous:
			startActivity(new Intent(mActivity, Person_AboutActivity.class));
			break;
		case R.id.btn_exit_login:
			show_dialog();
			break;

		default:
			break;
		}

	}

	private void personal_center_set_msg_hint() {
		Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("ui_accept_new_msg_hint", ui_accept_new_msg_hint);
			String sort_params = CkxTrans.sort_param(params);
			// The sorted parameter string loses its final character before being signed with the
			// stored private key.
			String signature = RSAUtils.sign(sort_params.substring(0,
					sort_params.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			// "sign" is added only after signing, so it is not part of the signed string.
			params.put("sign", signature);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The final true argument differs from the false passed by checkUpdate.
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				String dist_back = HRFCService.getInstance()
						.personal_center_set_msg_hint(params);
				return dist_back;
			}
		}, new UiTask<String>() {
			@Override
			public void execute(String backStr, Exception exception) {
				try {
					Map temp_map = CkxTrans.getMap(backStr);

					String code = temp_map.get("code") + "";
					if ("200".equals(code)) {
						// A reply without code "200" leaves the radio button as it was.
						rb_msgsel.setChecked(is_noted);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	private void show_dialog() {
		dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view_dialog = getLayoutInflater().inflate(
				R.layout.hrfc_com_dialog_doublekey, null);
		TextView edit_msg = (TextView) view_dialog.findViewById(R.id.edit_msg);
		edit_msg.setText("确实要退出登录吗？");
		TextView commit = (TextView) view_dialog.findViewById(R.id.commit);
		TextView dismiss = (TextView) view_dialog.findViewById(R.id.dismiss);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tips.dismiss();
				// Confirming clears the remembered-password flag and the stored id, picture and
				// mobile, and sets "refresh_my" to true.
				UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw",
						false);
				UserInfoContext.setUserInfoForm(mActivity, "user_id", "");
				UserInfoContext.setUserInfoForm(mActivity, "ui_pic", "");
				UserInfoContext.setUserInfoForm(mActivity, "mobile", "");
				UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

				Intent intent = new Intent(mActivity, MainActivity.class);
				int isGo = 1;
				// MainActivity receives isGo = 1, and this screen then finishes so Back does not
				// return to it.
				intent.putExtra("isGo", isGo);
				startActivity(intent);
				finish();
			}
		});
		dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no stored data is changed.
				dialog_tips.dismiss();
			}
		});
		dialog_tips.setContentView(view_dialog);
		dialog_tips.show();
	}

}
