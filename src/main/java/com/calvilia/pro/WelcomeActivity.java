/*
 * Shows a splash screen and, on API 23 and above, makes sure three runtime permissions are granted
 * before continuing. Both the initial check and the permission result lead into delayEntryPage;
 * any denial instead shows a dialog whose button closes the activity. After 1.5 s, splashhandler
 * creates two folders on external storage and sets two refresh flags. It then opens GuideActivity
 * on first launch or MainActivity afterwards, using the boolean "first" in the "prefs"
 * preferences.
 */
package com.calvilia.pro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.calvilia.pro.utils.AppContext;
import com.calvilia.pro.utils.UserInfoContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 欢迎页 */
public class WelcomeActivity extends Activity {
	/** 定义是否第一次使用,为了引导页 */
	private static final String FIRST_START = "first";

	private SharedPreferences spn;
	private boolean first;
	private static final String PREFS_NAME = "prefs";
	private Intent intent;
	Activity mActivity;
	// 声明一个数组permissions，将需要的权限都放在里面
	private String[] permissions = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Permissions still ungranted, cleared and rebuilt on each checkPermission call.
	 */
	List<String> mPermissionList = new ArrayList<>();

	/**
	 * Request code matched in onRequestPermissionsResult to recognise this activity's request.
	 */
	private static final int PERMISSION_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel);
		mActivity=this;
		// Below API 23 the permissions are granted at install time, so the runtime check is
		// skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		} else {
			delayEntryPage();
		}
	}

	private void checkPermission() {
		mPermissionList.clear();
		//判断哪些权限未授予
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}
		//判断是否为空
		if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
			delayEntryPage();
		} else {//请求权限方法
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
		}
	}

	private void delayEntryPage() {
		// Handler is created on the main thread here, so splashhandler runs there 1500 ms later.
		new Handler().postDelayed(new splashhandler(), 1500);
	}

	/**
	 * 功能：用于接受反馈，用户允许和拒绝了相应的权限都会回调到这里
	 *
	 * @param requestCode(请求码,权限申请时传进去的值)
	 * @param permissions(权限数组)
	 * @param grantResults(授权结果集数组)
	 * @category Activity生命周期
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST) {
			boolean isPermissionOn = true;
			// The first denied entry marks the request as failed and stops the scan; only a fully
			// granted result leads on to delayEntryPage.
			for (int i = 0; i < grantResults.length; i++) {
				//如果权限被拒绝
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isPermissionOn = false;//存在未授予的权限
					ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					break;
				}
			}

			if (isPermissionOn) {//如果权限全部被允许
				delayEntryPage();
			} else {
				//权限存在被拒绝
				tip_dialog();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void tip_dialog() {
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_onekey, null);
		TextView tv_content_msg = (TextView) view.findViewById(R.id.tv_content_msg);
		TextView commit = (TextView) view.findViewById(R.id.commit);
		tv_content_msg.setText("请手动去设置打开存储、读取本机识别码，否则将不能正常使用应用。");
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}


	class splashhandler implements Runnable {
		public void run() {
			initfile();
			intent = new Intent();
			spn = getSharedPreferences(PREFS_NAME, 0);
			// A missing key defaults to true, so a fresh install counts as first launch. The flag
			// is then set to false with commit, which writes synchronously before finish.
			first = spn.getBoolean(FIRST_START, true);
			SharedPreferences.Editor editor = spn.edit();

			// Both flags are set to true on every launch, whichever screen comes next.
			UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);
			UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

			if (first) {
				intent.setClass(mActivity, GuideActivity.class);
				startActivity(intent);
				editor.putBoolean(FIRST_START, false);
				editor.commit();
				finish();
			} else {

				intent.setClass(mActivity, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	// 初始化爲image和downloads文件夾
	private void initfile() {

		// 指定文件夹路径
		String s_pathString = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ AppContext.getProjectName(mActivity)
				+ "/image";

		// 创建文件夹
		File f_file = new File(s_pathString);
		// mkdirs also creates the missing parent folder under external storage; existing folders
		// are left untouched.
		if (!f_file.exists()) {
			f_file.mkdirs();
		}

		// 指定文件夹路径
		String s_pathString2 = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ AppContext.getProjectName(mActivity)
				+ "/downloads";

		// 创建文件夹
		File f_file2 = new File(s_pathString2);
		if (!f_file2.exists()) {
			f_file2.mkdirs();
		}

	}

}
