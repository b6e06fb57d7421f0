/*
 * Stand-in for Umeng's com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng social SDK),
 * which no registry serves. A plain Activity: WeChat is not installed here, so no callback comes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The activity WeChat calls back after a share or login.
 */
public class WXCallbackActivity extends Activity {
}
