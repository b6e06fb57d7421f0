/*
 * All WeChat callback handling is inherited from the Umeng WXCallbackActivity; nothing is added
 * here.
 */
package com.calvilia.pro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
