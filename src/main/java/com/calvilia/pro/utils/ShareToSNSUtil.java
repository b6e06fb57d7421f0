/*
 * Builds one plain-text share from the title, description and links, then opens the system share
 * chooser with it. The title also goes in as the subject. getInstance is synchronized and hands
 * out one lazily created instance that holds no state.
 */
package com.calvilia.pro.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享。分享服务的替身：这里没有第三方分享平台，把标题、文字和链接交给系统的分享选择框（ACTION_SEND text/plain）。
 */
public class ShareToSNSUtil {

	private static ShareToSNSUtil instance;

	private ShareToSNSUtil() {
	}

	public static synchronized ShareToSNSUtil getInstance() {
		if (instance == null) {
			instance = new ShareToSNSUtil();
		}
		return instance;
	}

	/**
	 * 分享文字和链接
	 * @param title 标题
	 * @param desc 描述
	 * @param url 链接
	 * @param targetUrl 点开分享后打开的链接
	 * @param imageUrl 图片地址（系统分享框只分享文字，不带图片）
	 * @param platform 平台，"all" 为全部（由系统分享框选择）
	 */
	public void shareTextAndPhoto(Activity activity, String title, String desc, String url,
			String targetUrl, String imageUrl, String platform) {
		// 调用方传入的顺序不一，文字按顺序拼接，去掉空值和重复
		List<String> parts = new ArrayList<String>();
		for (String s : new String[]{title, desc, url, targetUrl}) {
			// Drops values that CkxTrans.isNull rejects and exact repeats, keeping the first-seen
			// order. For example, with url and targetUrl both "u", only one "u" line remains.
			if (!CkxTrans.isNull(s) && !parts.contains(s)) {
				parts.add(s);
			}
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			// A newline goes only between parts, so a single part gives text with no line break.
			if (i > 0) {
				text.append("\n");
			}
			text.append(parts.get(i));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!CkxTrans.isNull(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// The chooser lets the user pick the target app, so the platform argument is not read.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
