/*
 * Parses the estimate response envelope, all of it found under the "data" object; nothing is read
 * when that object is missing. From it come the outer trace id, the trace-id update flag, the list
 * of EstimateItem entries, a payment-way model and region carpool route info. transparent_data
 * arrives as a string that holds JSON, so it is parsed a second time before
 * EstimateTransparentData reads it.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用估算信息类
 */
public class EstimateModel extends BaseObject {
    /**
     * Possible values of updateTraceIdTag, read from carpool_trace_id_update.
     */
    public static final int TAG_UNUPDATE_TRACE_ID = 0;  // trace_id不需要更新
    public static final int TAG_UPDATE_TRACE_ID = 1;    // trace_id需要更新

    public String estimateTraceId;     // 外层估算trace_id
    public List<EstimateItem> feeList;
    public int updateTraceIdTag = TAG_UNUPDATE_TRACE_ID; // trace_id是否需要更新
    public PayWayModel payWayModel;
    public EstimateTransparentData transparentData;
    public CarpoolRegionRouteModel regionRouteModel; // 区域拼车模型

    @Override
    protected void parse(JSONObject data) {
        super.parse(data);
        if (data != null) {
            JSONObject result = data.optJSONObject("data");
            if (result != null) {
                estimateTraceId = result.optString("estimate_trace_id");
                // optInt gives 0 when the key is missing, which equals TAG_UNUPDATE_TRACE_ID, so
                // the default holds either way.
                updateTraceIdTag = result.optInt("carpool_trace_id_update");
                boolean hasArray = result.has("estimate_data");
                if (hasArray) {
                    JSONArray array = result.optJSONArray("estimate_data");
                    if (array != null) {
                        // An empty EstimateItem is passed with the array to JsonUtil; feeList
                        // stays as it was when estimate_data is missing or not an array.
                        EstimateItem item = new EstimateItem();
                        JsonUtil<EstimateItem> util = new JsonUtil<EstimateItem>();
                        feeList = util.parseJSONArray(array, item);
                    }
                }
                // 估算项对应的支付方式
                if (result.has("user_pay_info")) {
                    JSONObject payObject = result.optJSONObject("user_pay_info");
                    if (payObject != null) {
                        payWayModel = new PayWayModel();
                        payWayModel.parse(payObject);
                    }
                }
                // 透传数据，以JSON字符串下发
                if (result.has("transparent_data")) {
                    String transparentData = result.optString("transparent_data");
                    // An empty string is skipped before any attempt to parse it as JSON.
                    if (!TextUtils.isEmpty(transparentData)) {
                        JSONObject transparent = null;
                        try {
                            transparent = new JSONObject(transparentData);
                        } catch (JSONException e) {
                            // Malformed JSON text is logged and the transparentData field is left
                            // unchanged.
                            e.printStackTrace();
                        }
                        if (transparent != null) {
                            this.transparentData = new EstimateTransparentData();
                            this.transparentData.parse(transparent);
                        }
                    }
                }
                // 区域拼车信息
                if (result.has("miss_route")) {
                    // The region carpool model is read from the miss_route key and built only when
                    // its value is a JSON object.
                    JSONObject regionObj = result.optJSONObject("miss_route");
                    if (regionObj != null) {
                        this.regionRouteModel = new CarpoolRegionRouteModel();
                        this.regionRouteModel.parse(regionObj);
                    }
                }
            }
        }
    }
}
