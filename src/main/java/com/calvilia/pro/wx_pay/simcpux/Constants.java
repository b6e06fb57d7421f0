/*
 * Static string settings for WeChat pay; AppRegister and WXPayEntryActivity read APP_ID to create
 * and register the API.
 */
package com.calvilia.pro.wx_pay.simcpux;

public class Constants {
    // app在微信开发平台登陆应用对应的AppId，请参考 http://open.weixin.qq.com/
    public static final String APP_ID = "YOUR_WX_APP_ID";
    // 商户号，填写商户对应参数
    public static final String MCH_ID = "YOUR_MCH_ID";
    // 商户API密钥，填写相应参数;
    public static final String API_KEY = "YOUR_API_KEY";

}
