/*
 * Stand-in for the legacy WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (libammsdk),
 * which no registry serves. Only the methods the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat cannot take it. */
    boolean registerApp(String appId);

    /** Hands what WeChat sent in the intent to the handler; true when something was handed over. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request (e.g. a PayReq) to WeChat; false when WeChat cannot take it. */
    boolean sendReq(BaseReq req);
}
