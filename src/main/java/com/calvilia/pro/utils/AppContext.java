package com.calvilia.pro.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's folder under external storage (<ext>/HRFCAlliance, with image/ and downloads/) and
 * the image cache files in it.
 */
public class AppContext {

	private static final String PROJECT_NAME = "HRFCAlliance";

	/**
	 * Returns the same fixed name for any context.
	 */
	public static String getProjectName(Context context) {
		return PROJECT_NAME;
	}

	/** The cache file of an image URL: <ext>/HRFCAlliance/image/<md5 of the url>. */
	public static File getImageCacheFile(Context context, String url) {
		// The directory is not created here; MPermissions.getSysImagePath creates the same path.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getProjectName(context) + "/image/";
		return new File(dir, md5(url));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, and %02x keeps the leading zero, so
				// 0x0a gives "0a" and -1 gives "ff". The result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
