package com.calvilia.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvilia.pro.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP for the app: POSTs through xutils, and a helper that runs a request off the main thread
 * and hands its answer back on it.
 */
public class HttpUtil {

	/** Work done off the main thread, usually one HRFCService call. */
	public interface NetTask<T> {
		T execute() throws Exception;
	}

	/** Runs on the main thread with the NetTask's result, or with null and the exception it threw. */
	public interface UiTask<T> {
		void execute(T result, Exception e);
	}

	/**
	 * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
	 * queued or capped.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Posting here makes uiTask run on the UI thread whatever thread called postTask.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Runs netTask on the shared executor, then uiTask on the main thread. With showProgress the
	 * loading dialog is shown meanwhile, when ctx is an Activity that is not finishing.
	 */
	public static <T> void postTask(Context ctx, final NetTask<T> netTask, final UiTask<T> uiTask,
			boolean showProgress) {
		Dialog dialog = null;
		// Only a live Activity can host the dialog window; other contexts get no dialog, and the
		// task still runs.
		if (showProgress && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
			dialog = new Dialog(ctx, R.style.myDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			// Outside touches do not close it; the back key is left at its default.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		final Dialog progressDialog = dialog;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Exception error = null;
				try {
					// Only Exception is caught. An Error thrown here ends the worker without
					// posting, so uiTask does not run and the dialog stays.
					result = netTask.execute();
				} catch (Exception e) {
					error = e;
				}
				final T r = result;
				final Exception ex = error;
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed before uiTask runs, so uiTask can open its own
						// dialog or screen.
						if (progressDialog != null) {
							try {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} catch (Exception e) {
								// The activity's window is already gone.
							}
						}
						// Runs even if the activity has finished meanwhile; uiTask must check that
						// itself.
						uiTask.execute(r, ex);
					}
				});
			}
		});
	}

	/**
	 * POSTs the map to url and returns the answer's body. Values are sent as strings; a File value
	 * makes the request multipart with that file as a part. Null values are skipped, a null map
	 * sends an empty POST, and a query string already in url stays there.
	 */
	public static String postRequestWithFile(String url, Map<String, Object> map) throws Exception {
		RequestParams params = new RequestParams(url);
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				if (value == null) {
					continue;
				}
				if (value instanceof File) {
					// One File value makes the whole request multipart, including the string
					// parameters.
					params.setMultipart(true);
					params.addBodyParameter(entry.getKey(), value);
				} else {
					params.addBodyParameter(entry.getKey(), String.valueOf(value));
				}
			}
		}
		try {
			// A blocking call; run it only off the main thread, for example through postTask.
			return x.http().postSync(params, String.class);
		} catch (Exception e) {
			// Exceptions pass through unchanged. Any other Throwable from postSync is wrapped, so
			// callers only need to catch Exception.
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	/** The same POST as postRequestWithFile; called synchronously from a worker thread. */
	public static String postRequest(String url, Map<String, Object> map) throws Exception {
		return postRequestWithFile(url, map);
	}
}
