/*
 * Whenever this receiver gets a broadcast, it creates a WeChat API handle from the given context
 * and registers the app ID from Constants with it.
 */
package com.calvilia.pro.wx_pay.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp(Constants.APP_ID);
    }

}
