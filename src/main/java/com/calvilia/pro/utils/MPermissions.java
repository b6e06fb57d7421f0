package com.calvilia.pro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Permission check and photo folder of the photo screens. The screens request missing
 * permissions themselves, each with its own request code.
 */
public class MPermissions {

	private Context mContext;

	private MPermissions(Context context) {
		mContext = context;
	}

	public static MPermissions getInstance(Context context) {
		// A new instance on every call; nothing is shared between callers.
		return new MPermissions(context);
	}

	/** <ext>/HRFCAlliance/image/, created if missing; ends with "/". */
	public String getSysImagePath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ AppContext.getProjectName(mContext) + "/image/";
		File dir = new File(path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; the path is returned even if it could not be
			// created.
			dir.mkdirs();
		}
		return path;
	}

	/** True when every permission is granted. */
	public boolean checkPermissions(String[] permissions) {
		// An empty array returns true. The loop stops at the first permission that is not granted.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
