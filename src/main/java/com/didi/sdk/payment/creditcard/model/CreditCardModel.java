/*
 * Builds the request maps for the credit card withholding calls and hands each map to
 * CreditCardService with the caller's callback. sign, querySignResult and queryPublicKey start
 * from buildParams, which holds the token, app version, data type, IMEI and suuid, then add
 * call-specific keys. verify sends only its three code fields. No state is kept between calls, so
 * the presenter decides their order and any retries.
 */
package com.didi.sdk.payment.creditcard.model;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.creditcard.api.CreditCardService;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.payment.util.LogUtil2;
import com.didi.sdk.payment.util.PayUrls;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

import org.json.JSONObject;

public class CreditCardModel extends BaseModel implements CreditCardModelContract {

    public CreditCardModel(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 信用卡签约请求
     *
     * @param param
     * @param bankcardInfo 信用卡数据
     * @param identityId   身份证数据
     */
    @Override
    public void sign(DidiCreditCardData.Param param, String bankcardInfo, String identityId,
                     RpcService.Callback<SignResult> callback) {
        // param must be non-null here, because param.bindType is read directly even though
        // buildParams itself accepts null.
        HashMap<String, Object> params = buildParams(param);
        params.put("bind_type", param.bindType);
        // Channel id is fixed at 150, the same value the presenter passes when it polls for the
        // sign result.
        params.put("channel_id", 150);
        params.put("bankcard_info", bankcardInfo);
        params.put("identity_id", identityId);
        getService(CreditCardService.class, PayUrls.PAY_URL).signWithhold(params, callback);
    }

    /**
     * 验证码验证
     *
     * @param verifyCode 验证码
     * @param md        验证码返回参数
     * @param pa_res    验证码返回参数
     */
    @Override
    public void verify(String verifyCode, String md, String pa_res, RpcService.Callback<RpcBase> callback) {
        // Built from scratch rather than through buildParams, so no token or device fields go with
        // the code check.
        HashMap<String, Object> params = new HashMap<>();
        params.put("verifyCode", verifyCode);
        params.put("md", md);
        params.put("pa_res", pa_res);
        getService(CreditCardService.class, PayUrls.PAY_URL).verifyWithholdCode(params, callback);
    }


    /**
     * With a null param the map comes back empty, and callers still add their own keys to it.
     * String.valueOf turns a null token into the text "null" instead of leaving it out, while
     * suuid is stored as it is.
     */
    private HashMap<String, Object> buildParams(DidiCreditCardData.Param param) {
        HashMap<String, Object> params = new HashMap<>();
        if (param != null) {
            params.put("token", String.valueOf(param.token));
            params.put("appversion", SystemUtil.getVersionName());
            params.put("datatype", 1);
            params.put("imei", SystemUtil.getIMEI());
            params.put("suuid", param.suuid);
        }
        return params;
    }

    /**
     * 信用卡签约信息查询
     *
     * @param channelId 渠道号
     */
    @Override
    public void querySignResult(DidiCreditCardData.Param param, int channelId, int pollingTimes,
                                RpcService.Callback<SignStatus> callback) {
        HashMap<String, Object> params = buildParams(param);
        // polling_times carries the presenter's current attempt number, 1 on the first query, not
        // the maximum number of attempts.
        params.put("channel_id", channelId);
        params.put("polling_times", pollingTimes);
        getService(CreditCardService.class, PayUrls.PAY_URL).queryPollingStatus(params, callback);
    }

    /**
     * 获取公钥
     *
     * @param param
     * @param channelId 渠道号
     */
    @Override
    public void queryPublicKey(DidiCreditCardData.Param param, int channelId, RpcService.Callback<PublicKeyInfo> callback) {
        HashMap<String, Object> params = buildParams(param);
        // The channel id travels JSON-encoded inside a single "param" string, for example
        // channelId 150 gives {"channel_id":150}, unlike the other calls, which put channel_id at
        // the top level of the map.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("channel_id", channelId);
        } catch (Exception e) {
            LogUtil2.logInfo("queryPublicKey", e.toString());
        }
        params.put("param", object.toString());
        getService(CreditCardService.class, PayUrls.PAY_URL).queryPublicKey(params, callback);
    }
}
