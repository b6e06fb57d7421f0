/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.modelpay.PayResp (libammsdk),
 * which no registry serves.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The response to a WeChat Pay request.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
