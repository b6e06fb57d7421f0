/*
 * Downloads the package named by the start intent's downUrl extra on a new thread. Back on the
 * main thread, it either installs the package or shows a failure toast. In both cases it stops
 * only the start that began this download.
 */
package com.calvilia.pro.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.calvilia.pro.utils.CkxTrans;

import java.io.File;

/**
 * 下载新版本：在后台线程把 downUrl 的安装包下载到 <外部存储>/<项目名>/downloads/，交给系统安装程序，然后停止自己。
 */
public class UpdateService extends Service {

	/**
	 * Bound to the main looper so that the worker thread can post the toast and installer calls,
	 * which must run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downUrl = intent == null ? null : intent.getStringExtra("downUrl");
		if (CkxTrans.isNull(downUrl)) {
			// stopSelf(startId) rather than stopSelf(), so a newer start with its own download
			// keeps the service running.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
		final File file = new File(UpdateManager.getDownloadDir(this), UpdateManager.getApkName(this, downUrl));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UpdateManager.download(downUrl, file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							UpdateManager.install(UpdateService.this, file);
							// Runs after install has been handed the file. A failing install call
							// would skip this stop.
							stopSelf(startId);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpdateService.this, "新版本下载失败", Toast.LENGTH_SHORT).show();
							stopSelf(startId);
						}
					});
				}
			}
		}).start();
		return START_NOT_STICKY;
	}
}
