/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.constants.ConstantsAPI (libammsdk),
 * which no registry serves. Only the constant the app reads.
 */
package com.tencent.mm.sdk.constants;

/**
 * Command types of WeChat requests and responses.
 */
public final class ConstantsAPI {

    /** Type of a WeChat Pay request or response. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
