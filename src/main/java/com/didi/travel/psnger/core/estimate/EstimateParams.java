package com.didi.travel.psnger.core.estimate;

import com.didi.travel.psnger.net.base.BaseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of an estimate: the car level, departure time (0 now), the ways to pay, the
 * passenger's type and the products to estimate (bcc info, JSON text); with the business id of
 * BaseParams.
 */
public class EstimateParams extends BaseParams {
    private String carLevelId;
    private long departureTime;
    private String paymentsType;
    private int userType;
    private String bccInfo;

    public void setCarLevelId(String carLevelId) {
        this.carLevelId = carLevelId;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public void setPaymentsType(String paymentsType) {
        this.paymentsType = paymentsType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setBccInfo(String bccInfo) {
        this.bccInfo = bccInfo;
    }

    @Override
    protected Map<String, Object> convertBean2Map() {
        Map<String, Object> map = new HashMap<String, Object>();
        put(map, "car_level", carLevelId);
        put(map, "departure_time", departureTime);
        put(map, "payments_type", paymentsType);
        put(map, "user_type", userType);
        put(map, "bcc_info", bccInfo);
        return map;
    }
}
