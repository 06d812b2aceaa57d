/*
 * Holds a realtime fare snapshot for an order in progress: order id, total fee, normal time and
 * distance, and the fee items shown on the meter. It is filled either from JSON by parse or from a
 * Wire-encoded OrderRealtimeFeeReq push by parseByte, which returns a new instance, or null when
 * decoding fails. Both paths map each fee entry to a NextRealtimeFeeItem and run its
 * parseExtraInfo before storing it.
 */
package com.didi.travel.psnger.model.response;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.FeeInfoItem;
import com.didi.travel.psnger.net.pb.OrderRealtimeFeeReq;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.LogUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 实时里程单价推送
 */
public class OrderRealtimePriceCount extends BaseObject implements PushParse<OrderRealtimePriceCount> {
    private static final long serialVersionUID = 6510773719262929296L;

    /**
     * 仪表盘推送信息列表，用于同时刷新多项计价信息
     */
    public List<NextRealtimeFeeItem> feeItemInfos;

    /**
     * 行程Id
     */
    public String oid;

    /**
     * 行程金额
     */
    public String totalFee;


    public String normalDistance;
    public String normaTime;


    public OrderRealtimePriceCount() {
        // hotpatch 占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }

        // The list exists from construction, so both parse paths only need to append to it.
        feeItemInfos = new ArrayList<NextRealtimeFeeItem>();
    }

    /**
     * Reads the JSON key oid, while the protobuf path uses its oid field; missing string keys
     * become empty strings through optString.
     */
    @Override
    public void parse(JSONObject data) {

        oid = data.optString("oid");
        totalFee = data.optString("total_fee");
        normalDistance = data.optString("normal_distance");
        normaTime = data.optString("normal_time");
        //仪表盘
        JSONArray jsBasicInfoList = data.optJSONArray("basic_fee_info_list");
        //设置列表
        if (jsBasicInfoList != null && jsBasicInfoList.length() > 0) {
            int size = jsBasicInfoList.length();
            for (int i = 0; i < size; i++) {
                NextRealtimeFeeItem realtimeFeeItem = new NextRealtimeFeeItem();

                // Each array entry yields one item even when reading it throws a JSONException, so
                // feeItemInfos can hold partly filled items.
                try {
                    realtimeFeeItem.parse(jsBasicInfoList.getJSONObject(i));
                    realtimeFeeItem.parseExtraInfo();
                } catch (JSONException e) {
                }
                feeItemInfos.add(realtimeFeeItem);
            }
        }
        //车轨迹
        if (data.has("driving_track")) {
            JSONArray jsArray = data.optJSONArray("driving_track");

            if (jsArray != null && jsArray.length() > 0) {
                JSONObject jsLocation = jsArray.optJSONObject(0);
                if (jsLocation != null && jsLocation.optDouble("x") != 0) {
                    NextLocationInfo trackLocation = new NextLocationInfo();
                    trackLocation.x = jsLocation.optDouble("x");
                    trackLocation.y = jsLocation.optDouble("y");

                }
            }
        }
    }


    @Override
    public String toString() {
        // Prints only the fee list, order id and total fee; normal time and distance are left out.
        return "OrderRealtimePriceCount{" +
                "feeItemInfos=" + feeItemInfos +
                ", oid='" + oid + '\'' +
                ", totalFee=" + totalFee +
                '}';
    }

    /**
     * Decodes the bytes with Wire and copies them into a new instance; returns null if decoding
     * throws an IOException.
     */
    @Override
    @Nullable
    public OrderRealtimePriceCount parseByte(byte[] bytes) {
        OrderRealtimeFeeReq carOrderNewRealtimeCount = null;
        OrderRealtimePriceCount orderRealtimePriceCount = null;
        try {
            Wire wire = new Wire();
            // The raw payload is logged as text before decoding; the log call is skipped for null
            // input.
            if (bytes != null) {
                LogUtil.i("CarOrderNewRealtimeCount data = " + new String(bytes));
            }
            carOrderNewRealtimeCount = wire.parseFrom(bytes, OrderRealtimeFeeReq.class);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (carOrderNewRealtimeCount != null) {
            orderRealtimePriceCount = new OrderRealtimePriceCount();
            orderRealtimePriceCount.oid = Wire.get(carOrderNewRealtimeCount.oid, "");
            String totalFee = Wire.get(carOrderNewRealtimeCount.total_fee, "");
            LogUtil.d(" new realtime message received totalFee : " + totalFee);
            // Normal time and distance fall back to the string 0 when absent, while order id and
            // total fee fall back to empty strings.
            orderRealtimePriceCount.normaTime = Wire.get(carOrderNewRealtimeCount.normal_time, "0");
            orderRealtimePriceCount.normalDistance = Wire.get(carOrderNewRealtimeCount.normal_distance, "0");
            orderRealtimePriceCount.totalFee = totalFee;
            // Wire.get falls back to OrderRealtimeFeeReq.DEFAULT_FEE_INFO when fee_info is absent,
            // so the loop needs no null check; each entry is mapped field by field, without
            // fee_url.
            for (FeeInfoItem feeInfoItem : Wire.get(carOrderNewRealtimeCount.fee_info, OrderRealtimeFeeReq.DEFAULT_FEE_INFO)) {
                NextRealtimeFeeItem feeItem = new NextRealtimeFeeItem();

                feeItem.feeId = Wire.get(feeInfoItem.fee_id, "");
                feeItem.feeType = Wire.get(feeInfoItem.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE);
                feeItem.feeLabel = Wire.get(feeInfoItem.fee_label, "");
                feeItem.feeValue = Wire.get(feeInfoItem.fee_value, "");
                feeItem.feeCust = Wire.get(feeInfoItem.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST);
                feeItem.feeColor = Wire.get(feeInfoItem.fee_color, "");
                feeItem.extraInfo = Wire.get(feeInfoItem.extra_info, "");
                feeItem.parseExtraInfo();
                orderRealtimePriceCount.feeItemInfos.add(feeItem);
                LogUtil.d("\t basic fee info: " + feeItem.toString() + "\n");

            }
        }
        return orderRealtimePriceCount;
    }
}
