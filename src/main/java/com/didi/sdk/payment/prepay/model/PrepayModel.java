/*
 * Turns a prepay parameter object into request maps and sends them through a PrepayApi proxy bound
 * to PayUrls.PAY_URL. The two older methods and the two "New" methods target different endpoints
 * and name their keys differently. Each request puts the token at the top level and packs some
 * fields into a JSON string under "params". Every method quietly does nothing when param is null,
 * and then the callback is never called.
 */
package com.didi.sdk.payment.prepay.model;

import android.content.Context;

import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayStatus;
import com.didi.sdk.payment.prepay.rpc.PrepayApi;
import com.didi.sdk.payment.util.PayUrls;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class PrepayModel extends BaseModel implements PrepayRepository {

    /**
     * This fixed source code is sent as card_recharge_source, and only getPayData sends it.
     */
    private final int cardRechargeSource = 300;

    public PrepayModel(Context context) {
        super(context);
    }

    @Override
    public void fetchPayChannels(DidiPrepayData.Param param, Context context, RpcService.Callback<ChannelData> callback) {
        if (param != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", param.token);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("card_type", param.cardType);
            jsonObject.addProperty("appversion", SystemUtil.getVersionName(context));
            // Only the tag "combo" selects "1"; any other tag, null included, sends "0".
            if ("combo".equals(param.tag)) {
                jsonObject.addProperty("recharge_type", "1"); //  0 充值 1 购买
            } else {
                jsonObject.addProperty("recharge_type", "0"); //  0 充值 1 购买
            }
            // The JSON is sent as a string value, so the server gets one string field named
            // params, not a nested object.
            params.put("params", jsonObject.toString());
            getService(PrepayApi.class, PayUrls.PAY_URL).getPayInAdvDetail(params, callback);
        }
    }

    @Override
    public void fetchPayChannelsNew(DidiPrepayData.Param param, Context context, RpcService.Callback<ChannelData> callback) {
        if (param != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", param.token);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("productLine", param.cardType);
            jsonObject.addProperty("appVersion", SystemUtil.getVersionName(context));
            params.put("params", jsonObject.toString());
            getService(PrepayApi.class, PayUrls.PAY_URL).getComponentPrepayDetail(params, callback);
        }
    }

    @Override
    public void getPayData(DidiPrepayData.Param param, int channel, Context context, RpcService.Callback<PrepayData> callback) {
        if (param != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", param.token);
            params.put("card_type", param.cardType);
            // The amount is sent in cents, rounded to the nearest cent, so a sum of 12.5 becomes
            // 1250.
            params.put("amount", Math.round(param.sum * 100));
            params.put("channel_id", channel);
            params.put("appversion", SystemUtil.getVersionName(context));
            params.put("card_recharge_source", cardRechargeSource);

            JsonObject jsonObject = new JsonObject();
            if ("combo".equals(param.tag)) {
                jsonObject.addProperty("recharge_type", "1"); //  0 充值 1 购买
            } else {
                jsonObject.addProperty("recharge_type", "0"); //  0 充值 1 购买
            }
            params.put("params", jsonObject.toString());
            getService(PrepayApi.class, PayUrls.PAY_URL).rechargeCard(params, callback);
        }
    }

    @Override
    public void getPayDataNew(DidiPrepayData.Param param, int channel, Context context, RpcService.Callback<PrepayData> callback) {
        if (param != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", param.token);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("comboType", param.comboType);
            jsonObject.addProperty("productLine", param.cardType);
            // The amount is in cents with the same rounding as getPayData, but here it goes
            // inside the JSON string, not as a top-level field.
            jsonObject.addProperty("amount", Math.round(param.sum * 100));
            jsonObject.addProperty("channelId", channel);
            jsonObject.addProperty("appVersion", SystemUtil.getVersionName(context));
            params.put("params", jsonObject.toString());
            getService(PrepayApi.class, PayUrls.PAY_URL).submitComponentPrepay(params, callback);
        }
    }

    @Override
    public void queryPayResult(DidiPrepayData.Param param, String orderId, int channel, int pollingCount, RpcService.Callback<PrepayStatus> callback) {
        if (param != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", param.token);
            params.put("order_id", orderId);
            params.put("channel_id", channel);
            params.put("polling_count", pollingCount);
            getService(PrepayApi.class, PayUrls.PAY_URL).queryRechargeResult(params, callback);
        }
    }

}
