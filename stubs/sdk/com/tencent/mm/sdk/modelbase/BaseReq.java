/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (libammsdk),
 * which no registry serves.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent from WeChat to the app; the app only receives it in IWXAPIEventHandler.onReq.
 */
public abstract class BaseReq {
}
