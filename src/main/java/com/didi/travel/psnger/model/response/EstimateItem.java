/*
 * Parses one fare estimate entry from a JSON object into public fields. These cover price text and
 * amount, business, car type and scene ids, pickup stations, seat options and payment ways, plus
 * several nested models that each fill themselves through their own parse call. parse calls the
 * superclass parse first, then reads each key; most nested models are built only when their key is
 * present. The selected pickup station is decided in order: carpool_station_info, then a list
 * entry marked selected, then the first list entry. equals and hashCode use the same four fields
 * (fee text, fee amount, intro message, scene type), and getBCSKey joins three ids into one
 * number.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.JsonUtil;
import com.didi.travel.psnger.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预估项信息类
 */
public class EstimateItem extends BaseObject {
    /**
     * Each combo type is a distinct power of two, but sceneType is compared to them by plain
     * equality in isCarPool, not by bit tests.
     */
    public static final int COMBO_TYPE_NORMAL = 0;
    public static final int COMBO_TYPE_FLIGHT_PICK = 1;
    public static final int COMBO_TYPE_FLIGHT_DROP = 2;
    public static final int COMBO_TYPE_BAOCHE = 4;
    public static final int COMBO_TYPE_POOL = 8;
    public static final int COMBO_TYPE_STATION_POOL = 16;
    public static final int COMBO_TYPE_KUACHENG_POOL = 32;
    public static final int COMBO_TYPE_REGION_PRICE = 256;

    public String estimateId;         // 金额估算ID

    public String feeString;          // 最终价格，带单位
    /**
     * Read with optDouble and cast to float, so a missing or non-numeric fee_amount yields NaN
     * rather than 0.
     */
    public float feeNumber;           // 价格
    public String introMsg;           // 预估项的备注标签
    public String priceDesc;          // 价格说明文案
    public String descIcon;          // 价格说明icon
    public boolean isDefault;         // 是否默认选中
    public int businessId;            // 商户id
    public int carTypeId;             // 车型id
    public int sceneType;             // 场景类型
    public String detailDataForH5;    // 详情页H5需要的数据
    public String buttonDes;          // 按钮文案
    public List<PayWayModel.PayWayItem> payWayList;  // 支持的支付方式
    public String sceneEstimateTips;  // 场景预估tips
    public String estimateTraceId;    // 预估trace_id
    public PluginPageInfo pluginPageInfo;  // 动态车型配置信息
    public String comboId;    // 组合ID
    public CarWillWaitModel willWaitModel;
    public List<Integer> seatList;
    /**
     * May first come from carpool_station_info and then be replaced by an entry of
     * carpool_station_list during the same parse.
     */
    public FlierPoolStationModel flierPoolStationModel;      //当前选中的上车点
    public List<FlierPoolStationModel> poolStationModelList; //该预估项包含的所有可上车点
    public SameWayModel sameWayModel;
    public CarTooFarInfoModel tooFarInfo;// 远途信息
    public PopDialogModel popDialogModel;
    public DynamicPriceInfo mDynamicPriceInfo; //费用可变信息
    public PayEnterpriseInfo payEnterpriseInfo; //企业支付信息

    @Override
    protected void parse(JSONObject data) {
        // The superclass parse runs before the null check, so it also sees a null argument.
        super.parse(data);
        if (data != null) {
            estimateId = data.optString("estimate_id");
            estimateTraceId = data.optString("estimate_trace_id");
            feeString = data.optString("fee_msg");
            // The literal text "null", which optString returns for a JSON null value, is turned
            // into an empty string so it is never shown as a price.
            if (TextUtils.equals(feeString, "null")) {
                feeString = "";
            }
            feeNumber = (float) data.optDouble("fee_amount");
            boolean hasPoolStationInfo = data.has("carpool_station_info");
            if (hasPoolStationInfo) {
                JSONObject stationDatas = data.optJSONObject("carpool_station_info");
                // The model is created whenever the key exists; if the value is not a JSON object,
                // its parse receives null.
                flierPoolStationModel = new FlierPoolStationModel();
                flierPoolStationModel.parse(stationDatas);
            } else {
                // Clears any station kept from an earlier parse of this object, so the list
                // fallback below can pick one.
                flierPoolStationModel = null;
            }
            // 支持的支付方式
            boolean hasPayWaysModel = data.has("user_pay_info");
            if (hasPayWaysModel) {
                JSONArray paysArray = data.optJSONArray("user_pay_info");
                if (paysArray != null) {
                    JsonUtil<PayWayModel.PayWayItem> jsonUtil = new JsonUtil<PayWayModel.PayWayItem>();
                    PayWayModel.PayWayItem item = new PayWayModel.PayWayItem();
                    // An empty PayWayItem is passed with the array to JsonUtil; payWayList is left
                    // as it was when the key is missing or not an array.
                    payWayList = jsonUtil.parseJSONArray(paysArray, item);
                }
            }
            // 处理carpool_station_list
            if (data.has("carpool_station_list")) {
                JSONArray stationListDatas = data.optJSONArray("carpool_station_list");
                if (stationListDatas != null) {
                    poolStationModelList = new ArrayList<FlierPoolStationModel>();
                    final int size = stationListDatas.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject stationListData = stationListDatas.optJSONObject(i);
                        // Entries that are not JSON objects are skipped and not added to the list.
                        if (stationListData != null) {
                            FlierPoolStationModel spm = new FlierPoolStationModel();
                            spm.parse(stationListData);
                            poolStationModelList.add(spm);
                            // 挑选默认可上车点
                            if (1 == spm.selected) {
                                // Later selected entries overwrite earlier ones: with three
                                // stations where the second and third have selected == 1, the
                                // third wins.
                                flierPoolStationModel = spm;
                            }
                        }
                    }
                    // 如果没有默认可上车点，则选取第一个点
                    if (null == flierPoolStationModel && poolStationModelList.size() > 0) {
                        flierPoolStationModel = poolStationModelList.get(0);
                    }
                }
            }

            //愿意等
            if(data.has("willing_wait_info")) {
                JSONObject willWaitData = data.optJSONObject("willing_wait_info");
                if(willWaitData!= null) {
                    willWaitModel = new CarWillWaitModel();
                    willWaitModel.parse(willWaitData);
                }
            }

            boolean hasPriceDes = data.has("price_desc");
            // priceDesc is assigned only when the key exists, and then "null" text becomes empty,
            // matching feeString.
            if(hasPriceDes){
                priceDesc = data.optString("price_desc");
                if (TextUtils.equals(priceDesc, "null")) {
                    priceDesc = "";
                }
            }
            if (data.has("price_desc_icon")) {
                // Unlike the text fields around it, the icon value is taken without the "null"
                // check.
                descIcon = data.optString("price_desc_icon");
            }

            boolean hasCarpoolSeatConfig = data.has("carpool_seat_config");
            if (hasCarpoolSeatConfig) {
                JSONArray seatDatas = data.optJSONArray("carpool_seat_config");
                if (seatDatas != null) {
                    seatList = new ArrayList<Integer>();
                    for (int i = 0; i < seatDatas.length(); i++) {
                        // Non-numeric entries become 0 through optInt, so the list length always
                        // equals the array length.
                        seatList.add(seatDatas.optInt(i));
                    }
                }
            }

            introMsg = data.optString("intro_msg");
            if (TextUtils.equals(introMsg, "null")) {
                introMsg = "";
            }

            // Any value other than 1, including a missing key (optInt gives 0), leaves the item
            // unselected.
            isDefault = data.optInt("is_default") == 1;
            businessId = data.optInt("business_id");
            // The car type id is read from the require_level key.
            carTypeId = data.optInt("require_level");
            sceneType = data.optInt("scene_type");
            if (data.has("region_info")) {
                JSONObject regionObj = data.optJSONObject("region_info");
                if (regionObj != null) {
                    sameWayModel = new SameWayModel();
                    sameWayModel.parse(regionObj);
                }
            }
            // 动态车型配置信息
            if (data.has("plugin_page_info")) {
                JSONObject pluginInfo = data.optJSONObject("plugin_page_info");
                // As with the station info, a present key with a non-object value still creates
                // the model and passes null to its parse.
                pluginPageInfo = new PluginPageInfo();
                pluginPageInfo.parse(pluginInfo);
            }
            //详情页H5需要的数据
            detailDataForH5 = data.optString("data_for_detailpage");
            //按钮文案
            buttonDes = data.optString("button_des");
            sceneEstimateTips = data.optString("scene_estimate_tips");
            comboId = data.optString("combo_id");

            // 远途信息
            if (data.has("too_far_info")) {
                JSONObject farObject = data.optJSONObject("too_far_info");
                if(farObject != null) {
                    tooFarInfo = new CarTooFarInfoModel();
                    tooFarInfo.parse(farObject);
                }
            }

            if (data.has("pre_new_order")) {
                JSONObject popDialog = data.optJSONObject("pre_new_order");
                if (popDialog != null) {
                    popDialogModel = new PopDialogModel();
                    popDialogModel.parse(popDialog);
                }
            }
            if (data.has("dynamic_price_info")) {
                JSONObject mDynamicInfo = data.optJSONObject("dynamic_price_info");
                // Created whenever the key exists, even if the value is not an object.
                mDynamicPriceInfo = new DynamicPriceInfo();
                mDynamicPriceInfo.parse(mDynamicInfo);
            }
            try {
                if (data.has("business_config")) {
                    // getJSONObject throws when business_config is not an object; the exception is
                    // caught and logged, and payEnterpriseInfo is left unset.
                    JSONObject payConfig = data.getJSONObject("business_config");
                    parseBusinessConfig(payConfig);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // The closing brace is added only at the end, after the optional plugin section is
        // appended to the formatted text.
        String strFmt = "CarEstimateItem{feeString='%s', feeNumber=%s, introMsg='%s', isDefault=%s, isCarPool=%s"
                + ", priceDesc=%s, willWaitModel=%s, flierPoolStationModel=%s, sameWayModel=%s, seatList=%s'";
        String format = String.format(strFmt, feeString, feeNumber, introMsg, isDefault, isCarPool(), priceDesc, willWaitModel, flierPoolStationModel, sameWayModel, seatList);
        if (pluginPageInfo != null) {
            String strDynamic = "%s, dynamicType='%s', dynamicConfirmH5='%s', dynamicShowH5='%s'";
            format = String.format(strDynamic, format, pluginPageInfo.type, pluginPageInfo.confirmH5, pluginPageInfo.showH5);
        }
        return format +"}";
    }

    /**
     * Exactly 8, 16 or 32 count as carpool; for example sceneType 16 returns true and 1 (flight
     * pickup) returns false.
     */
    public boolean isCarPool() {
        // A combined value such as 24 is not treated as carpool.
        return sceneType == COMBO_TYPE_POOL || sceneType == COMBO_TYPE_STATION_POOL || sceneType == COMBO_TYPE_KUACHENG_POOL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EstimateItem that = (EstimateItem) o;

        // Float.compare treats two NaN amounts as equal and 0.0f and -0.0f as different, unlike
        // the == operator.
        if (Float.compare(that.feeNumber, feeNumber) != 0) {
            return false;
        }
        if (sceneType != that.sceneType) {
            return false;
        }
        // Only fee text, fee amount, intro message and scene type decide equality; ids, stations
        // and other nested models are ignored.
        if (feeString != null ? !feeString.equals(that.feeString) : that.feeString != null) {
            return false;
        }
        return introMsg != null ? introMsg.equals(that.introMsg) : that.introMsg == null;
    }

    @Override
    public int hashCode() {
        int result = feeString != null ? feeString.hashCode() : 0;
        // -0.0f compares equal to +0.0f here, so both zeros hash to 0; this keeps hashCode
        // consistent with equals, which may still tell them apart.
        result = 31 * result + (feeNumber != +0.0f ? Float.floatToIntBits(feeNumber) : 0);
        result = 31 * result + (introMsg != null ? introMsg.hashCode() : 0);
        result = 31 * result + sceneType;
        return result;
    }

    public long getBCSKey() {
        // The three ids are joined as decimal text, for example businessId 260, carTypeId 600 and
        // sceneType 0 give "2606000", which is then parsed by NumberUtil.parseLong.
        final String key = new StringBuffer().append(businessId).append(carTypeId).append(sceneType).toString();
        return NumberUtil.parseLong(key);
    }

    /**
     * 解析企业支付的相关下单配置
     */
    private void parseBusinessConfig(JSONObject businessConfig) {
        // Default company, cost center and project ids and names are read first, then the required
        // flags and comment limits, and all are passed to setDefault in that order.
        String memberId = businessConfig.optString("member_id");
        String companyId = JsonUtil.optString(businessConfig, "default_company_id");
        String companyName = JsonUtil.optString(businessConfig, "default_company_name");
        String costCommonId = JsonUtil.optString(businessConfig, "default_cost_center_id");
        String costCommonName = JsonUtil.optString(businessConfig, "default_cost_center_name");
        String projectId = JsonUtil.optString(businessConfig, "default_project_id");
        String projectName = JsonUtil.optString(businessConfig, "default_project_name");

        final boolean costRequire, projectRequire, remarkRequire;
        final int remarkLowSize, remarkHighSize;
        // optBoolean gives false and optInt gives 0 for missing keys, so an empty config marks
        // nothing as required and sets both comment limits to 0.
        costRequire = businessConfig.optBoolean("cost_center_required");
        projectRequire = businessConfig.optBoolean("project_required");
        remarkRequire = businessConfig.optBoolean("comments_required");
        remarkLowSize = businessConfig.optInt("comments_min_size");
        remarkHighSize = businessConfig.optInt("comments_max_size");
        // A new PayEnterpriseInfo replaces any earlier one each time business_config parses; the
        // member id is set after the defaults.
        payEnterpriseInfo = new PayEnterpriseInfo();
        payEnterpriseInfo.setDefault(companyId, companyName, costCommonId, costCommonName, projectId, projectName,
                costRequire, projectRequire, remarkRequire, remarkLowSize, remarkHighSize);
        payEnterpriseInfo.setMemberId(memberId);
    }
}
