/*
 * Opens a WeChat business web view. It creates a WeChat API object, registers the app id, builds a
 * JumpToBizWebview request for the configured account with web type 0 and a fixed extra message,
 * and sends the request.
 */
package com.didi.sdk.pay.util;

import android.content.Context;

import com.didi.sdk.pay.base.PayConstants;
import com.tencent.mm.sdk.modelbiz.JumpToBizWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayUtil {

    public static void weixinPayCheck(Context context){
        IWXAPI api= WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The app id is registered before sendReq, and the same id is used for both creation and
        // registration.
        api.registerApp("YOUR_WECHAT_APP_ID");
        JumpToBizWebview.Req req = new JumpToBizWebview.Req();
        //跳转到webapp的路径
        req.toUserName = PayConstants.AppId.WEIXIN_TOUSER_NAME;
        //webapp的类型
        req.webType = 0;
        //透传的信息
        req.extMsg = "examplecorp";

        //调用api接口发送数据到微信
        api.sendReq(req);
    }


}
