/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (libammsdk),
 * which no registry serves. Only the members the app reads.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A response from WeChat: errCode 0 is success, -1 failure, -2 cancelled by the user.
 */
public abstract class BaseResp {

    public int errCode;

    public String errStr;

    /** The command type, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
    public abstract int getType();
}
