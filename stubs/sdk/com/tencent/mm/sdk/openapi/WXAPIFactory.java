/*
 * Stand-in for the legacy WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (libammsdk),
 * which no registry serves. WeChat is not installed here, so the API it makes behaves as the real
 * one does without WeChat: registration fails and no payment is ever made; a pay request comes back
 * at once to the app's wxapi.WXPayEntryActivity, as WeChat's answer would, saying it was not paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes the IWXAPI for an app id.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                // WeChat is absent, so there is nothing to register with.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Without WeChat no payment can have been made: the answer is a failed payment.
                PayResp resp = new PayResp();
                // Unlike the real SDK, which reads the intent, this ignores it and always answers
                // a failed payment.
                resp.errCode = -1;
                resp.errStr = "WeChat is not installed";
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Nothing is paid; the answer goes to the app's callback screen, which asks handleIntent.
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                if (!(context instanceof android.app.Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }
        };
    }
}
