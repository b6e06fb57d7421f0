package com.calvilia.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's state, kept in SharedPreferences: strings user_id, mobile, password,
 * ui_pic and the flags IsRememberPsw, refresh_shopcar, refresh_my.
 */
public class UserInfoContext {

	/**
	 * All stored values live in this file; renaming it loses the saved login.
	 */
	private static final String PREFS_NAME = "hrfc_user_info";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setUserInfoForm(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread; its boolean result is not
		// used.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void setUserInfoForm(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/** "" when nobody is logged in. */
	public static String getUser_ID(Context context) {
		// Returns "" rather than null when the key is absent.
		return getPrefs(context).getString("user_id", "");
	}

	public static String getMobile(Context context) {
		return getPrefs(context).getString("mobile", "");
	}

	public static String getPassword(Context context) {
		return getPrefs(context).getString("password", "");
	}

	public static String getUi_Pic(Context context) {
		return getPrefs(context).getString("ui_pic", "");
	}

	public static boolean GetIsRememberPsw(Context context) {
		// Defaults to false, so the password is not remembered until this is set.
		return getPrefs(context).getBoolean("IsRememberPsw", false);
	}

	/** True until a cart screen has loaded and cleared it. */
	public static boolean isRefreshShopCar(Context context) {
		// Defaults to true, so the cart loads on the first open after install.
		return getPrefs(context).getBoolean("refresh_shopcar", true);
	}
}
