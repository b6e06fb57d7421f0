/*
 * Stand-in for the legacy WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler
 * (libammsdk), which no registry serves.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives the requests and responses that IWXAPI.handleIntent reads from an intent.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
