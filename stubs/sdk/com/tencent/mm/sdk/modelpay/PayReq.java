/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.modelpay.PayReq (libammsdk),
 * which no registry serves. Only the fields the app sets.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat Pay request, sent with IWXAPI.sendReq.
 */
public class PayReq extends BaseReq {

    public String appId;

    public String partnerId;

    public String nonceStr;

    public String timeStamp;

    public String packageValue;

    public String extData;
}
