/*
 * Serializable payment model: PayInfo carries display text, a cost and a nested Pay request. Pay
 * holds a remark, extra values and the PayDetailInfo list. fill stamps the client, sponsor and
 * device fields, and toJson serializes the request with Gson.
 */
package com.didi.sdk.payment.entity;

import com.didi.sdk.fastframe.util.SystemUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PayInfo implements Serializable {
    public static class Pay implements Serializable {
        private static final int DEFAULT_CLIENT_TYPE = 2;
        private static final int DEFAULT_SPONSOR_TYPE = 0;

        public String remark;
        public HashMap<String, ?> extraValueMap;
        public ArrayList<PayDetailInfo> payDetailList;
        public int clientType;
        public int sponsorType;
        public String deviceNo;

        /**
         * Sets sponsorType to 0, clientType to 2 and deviceNo from SystemUtil.DEVICE_ID, then
         * returns this so toJson can be chained. Without this call the two ints serialize as 0,
         * and a null deviceNo is left out, since Gson skips null fields by default.
         */
        public Pay fill() {
            sponsorType = DEFAULT_SPONSOR_TYPE;
            clientType = DEFAULT_CLIENT_TYPE;
            deviceNo = SystemUtil.DEVICE_ID;
            return this;
        }

        @Override
        public String toString() {
            return "Pay{" +
                    "remark='" + remark + '\'' +
                    ", extraValueMap=" + extraValueMap +
                    ", payDetailInfoList=" + payDetailList +
                    ", clientType=" + clientType +
                    ", sponsorType=" + sponsorType +
                    ", deviceNo='" + deviceNo + '\'' +
                    '}';
        }

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    public String payText;
    public Pay pay;
    public long cost;

    @Override
    public String toString() {
        return "PayInfo{" +
                "payText='" + payText + '\'' +
                ", pay=" + pay +
                ", cost=" + cost +
                '}';
    }
}
