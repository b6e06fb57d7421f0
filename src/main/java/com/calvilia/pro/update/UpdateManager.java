package com.calvilia.pro.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问是否更新的对话框，把新版本安装包下载到 <外部存储>/<项目名>/downloads/，下载完交给系统安装程序。
 * type：0 询问，1 WiFi 下自动下载，2 强制更新（对话框不能取消）。
 */
public class UpdateManager {

	private static UpdateManager instance;

	private int type = 0;
	private String url;
	private String updateMessage;
	private String fileName;
	/** 安装包是否已下载 */
	private boolean isDownload = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateManager() {
	}

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/** 当前安装的版本号 */
	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 当前是否连着 WiFi */
	public boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public UpdateManager setType(int type) {
		this.type = type;
		return this;
	}

	public UpdateManager setUrl(String url) {
		this.url = url;
		return this;
	}

	public UpdateManager setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
		return this;
	}

	public UpdateManager setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public UpdateManager setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
		return this;
	}

	/**
	 * 后台下载安装包，下载完交给安装程序
	 */
	public void downloadFile(Context context) {
		final Context appContext = context.getApplicationContext();
		final String downUrl = url;
		final File file = new File(getDownloadDir(appContext), fileName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(downUrl, file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							isDownload = true;
							install(appContext, file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(appContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 询问是否更新；已下载时直接安装。强制更新没有“取消”
	 */
	public void showDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.myYYDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.umeng_update_dialog, null);

		TextView umeng_update_content = (TextView) view.findViewById(R.id.umeng_update_content);
		umeng_update_content.setText(updateMessage);

		TextView umeng_update_id_ok = (TextView) view.findViewById(R.id.umeng_update_id_ok);
		umeng_update_id_ok.setText(isDownload ? "立即安装" : "立即更新");
		umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isDownload) {
					install(context, new File(getDownloadDir(context), fileName));
				} else {
					Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
					downloadFile(context);
				}
			}
		});

		TextView umeng_update_id_cancel = (TextView) view.findViewById(R.id.umeng_update_id_cancel);
		if (type == 2) {
			umeng_update_id_cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		} else {
			umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		dialog.setContentView(view);
		dialog.show();
	}

	/** 下载目录：<外部存储>/<项目名>/downloads/ */
	static File getDownloadDir(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ AppContext.getProjectName(context) + "/downloads/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 安装包文件名：下载地址的最后一段，不是 .apk 时用 包名.apk */
	static String getApkName(Context context, String downUrl) {
		String name = downUrl.substring(downUrl.lastIndexOf("/") + 1);
		if (!name.contains(".apk")) {
			name = context.getPackageName() + ".apk";
		}
		return name;
	}

	/** 下载到 file：先写临时文件，完整下载后再改名，半截的文件不会被当作已下载 */
	static void download(String downUrl, File file) throws IOException {
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed: " + file);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			tmp.delete();
			conn.disconnect();
		}
	}

	/** 交给系统安装程序 */
	static void install(Context context, File file) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
