/*
 * Builds request parameter maps and sends them through the WithholdApi service at PayUrls.PAY_URL,
 * passing the callback straight through so results reach the caller. The channel, sign and status
 * calls share the base map from buildBaseParams, then add their own keys, plus originId when it is
 * non-empty. verify builds its own map instead, with the code and the channel packed into one JSON
 * string.
 */
package com.didi.sdk.payment.nopassword.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.nopassword.net.WithholdApi;
import com.didi.sdk.payment.nopassword.entity.SignChannelModel;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.payment.util.PayUrls;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.util.HashMap;

public class NoPasswordModel extends BaseModel implements INoPasswordModel {

    public NoPasswordModel(Context context) {
        super(context);
    }

    @Override
    public void fetchChannels(DIdiNoPasswordData.Param param, RpcService.Callback<SignChannelModel> callback) {
        HashMap<String, Object> reqParams = buildBaseParams(param);

        if (!TextUtils.isEmpty(param.originId))
            reqParams.put("originId", param.originId);

        getService(WithholdApi.class, PayUrls.PAY_URL)
                .queryChannels(reqParams, callback);
    }

    @Override
    public void getSignData(DIdiNoPasswordData.Param param, int channelId,
            RpcService.Callback<SignResult> callback) {
        HashMap<String, Object> reqParams = buildBaseParams(param);

        reqParams.put("bind_type", param.bindType);
        reqParams.put("channel_id", channelId);
        if (!TextUtils.isEmpty(param.originId))
            reqParams.put("originId", param.originId);

        getService(WithholdApi.class, PayUrls.PAY_URL)
                .withholdSign(reqParams, callback);
    }

    @Override
    public void querySignResult(DIdiNoPasswordData.Param param, int channelId, int index,
            RpcService.Callback<SignStatus> callback) {
        HashMap<String, Object> params = buildBaseParams(param);
        params.put("channel_id", channelId);
        // index is the 1-based poll count from the presenter, sent as polling_times.
        params.put("polling_times", index);
        if (!TextUtils.isEmpty(param.originId))
            params.put("originId", param.originId);

        getService(WithholdApi.class, PayUrls.PAY_URL)
                .queryWithholdStatus(params, callback);
    }

    /**
     * Common keys for the channel, sign and status requests; for a null param the map stays empty.
     * The token is sent as a string, and datatype is fixed at 1.
     */
    private HashMap<String, Object> buildBaseParams(DIdiNoPasswordData.Param param) {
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

    @Override
    public void verify(DIdiNoPasswordData.Param param, String step, int channelId, RpcService.Callback<RpcBase> callback) {
        // Unlike the other calls, code and channelId are serialized with Gson into one JSON text,
        // such as {"code":"x","channelId":133} in HashMap order, and sent as the params value
        // beside the token; no base keys are added.
        HashMap<String, Object> extraMaps = new HashMap<>();
        extraMaps.put("code", step);
        extraMaps.put("channelId", channelId);
        Gson gs = new Gson();
        String params = gs.toJson(extraMaps);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", param.token);
        map.put("params", params);
        getService(WithholdApi.class, PayUrls.PAY_URL)
                .verifyWithhold(map, callback);
    }

}
