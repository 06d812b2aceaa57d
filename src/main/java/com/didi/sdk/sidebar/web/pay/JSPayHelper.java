/*
 * Forwards QQ Wallet, Alipay and WeChat pay requests to an IPayProxy component, passing the
 * caller's OnPayResultInterface straight through. The component is looked up once, when the helper
 * is built. If the lookup returns null, every send method returns without sending and the callback
 * is never called from here. PayResult separately splits a result string made of
 * resultStatus={..};memo={..};result={..} segments into its three fields.
 */
package com.didi.sdk.sidebar.web.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.pay.IPayProxy;
import com.didi.sdk.sidebar.web.model.CarPayParams;

public class JSPayHelper {

    /**
     * The scheme is qwalletpay followed by the same digits as sQQPayAppId below, so changing one
     * without the other makes them disagree.
     */
    public static final String QQ_PAY_SCHEME_DATA = "qwalletpay100884080";
    
    /** 支付取消 */
    public static final int PAY_CANCEL = -2;
    public static final int PAY_ERROR = -1;
    /** QQ Wallet AppId */
    public static final String sQQPayAppId = "100884080";
    /**
     * Null when no IPayProxy component is found. Each send method checks it before use.
     */
    private IPayProxy payProxy;

    public static int sPaySerial = 1;

    public JSPayHelper(){
        payProxy = ComponentLoadUtil.getComponent(IPayProxy.class);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void sendQQPayRequest(final Context context,
                                 final CarPayParams.QQParams qqParams,
                                 final OnPayResultInterface onPayResultCallback){
        // Without a proxy the request is dropped silently, so a caller waiting on
        // onPayResultCallback gets no answer.
        if(payProxy != null){
            payProxy.sendQQPayRequest(context, qqParams, onPayResultCallback);
        }
    }

    public void sendAliPayRequest(final Activity activity,
                                  final String orderInfo,
                                  final OnPayResultInterface onPayResultCallback){
        if(payProxy != null){
            payProxy.sendAliPayRequest(activity, orderInfo, onPayResultCallback);
        }

    }

    public void sendPayByWx(final Context context,
                            final CarPayParams.WXParams wxParams,
                            final OnPayResultInterface onPayResultCallback){
        if(payProxy != null){
            payProxy.sendPayByWx(context, wxParams, onPayResultCallback);
        }
    }

    public static class PayResult {       
        public String result;
        public String resultStatus;
        public String memo;
        
        public PayResult(final String rawResult){
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

            // Null or empty input leaves result, resultStatus and memo all null.
            if(TextUtils.isEmpty(rawResult))
                return; 
        
            // Splits only at a ';' that is followed by word characters and '={', so semicolons
            // inside a value survive. For example, resultStatus={9000};memo={a;b};result={x} gives
            // resultStatus={9000}, memo={a;b} and result={x}.
            String[] resultParams = rawResult.split(";(?=\\w+=\\{)"); 
            // Segments are matched by their key prefix, and a segment starting with none of the
            // three keys is ignored.
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    this.resultStatus = extraValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    this.result = extraValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    this.memo = extraValue(resultParam, "memo");
                }
            }
        }
        
        @Override
        public String toString(){
            // Rebuilds the segments in the order resultStatus, memo, result, printing null for any
            // field never set.
            StringBuilder sb = new StringBuilder();          
            sb.append("resultStatus={");
            sb.append(this.resultStatus);
            sb.append("};memo={");
            sb.append(this.memo);
            sb.append("};result={");
            sb.append(this.result);
            sb.append("}");            
            return sb.toString();
        }
        
        /**
         * Returns the text between "key={" and the segment's last '}'; a value may hold ';',
         * because the split cuts only before the next "key={".
         */
        private String extraValue(final String content, final String key){
            // For memo={a;b}, the prefix memo={ ends at index 6 and the last '}' is at index 9, so
            // the value is a;b.
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }
    }
}
