/*
 * Collects the values of an estimate request through setters and, in the overridden
 * convertBean2Map, turns them into a map of request keys; nothing here checks or sends them.
 */
package com.didi.travel.psnger.core.estimate;

import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.net.base.BaseParams;
import com.didi.travel.psnger.net.base.ParamKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of an estimate: where from and to, the car level, departure time (0 now), the ways to pay, the
 * passenger's type and phone (when the ride is for someone else) and the products to estimate (bcc
 * info, JSON text); with the business id of
 * BaseParams.
 */
public class EstimateParams extends BaseParams {
    private Address startAddress;
    private Address endAddress;
    private String carLevelId;
    private long departureTime;
    private String paymentsType;
    private int userType;
    private String bccInfo;
    private String passengerPhone;

    public void setStartAddress(Address startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(Address endAddress) {
        this.endAddress = endAddress;
    }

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

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    @Override
    protected Map<String, Object> convertBean2Map() {
        // A new map is built on each call, so callers can change the result without touching this
        // object's fields.
        Map<String, Object> map = new HashMap<String, Object>();
        // With no start address, its coordinates, name and city_id are all left out rather than
        // sent empty; the city comes only from the start address, never from the end.
        if (startAddress != null) {
            put(map, "flat", startAddress.getLatitude());
            put(map, "flng", startAddress.getLongitude());
            put(map, "fromName", startAddress.getDisplayName());
            put(map, "city_id", startAddress.getCityId());
        }
        if (endAddress != null) {
            put(map, "tlat", endAddress.getLatitude());
            put(map, "tlng", endAddress.getLongitude());
            put(map, "toName", endAddress.getDisplayName());
        }
        // These six are passed to put whether they were set or not: an unset departure time or
        // user type is 0 and an unset string is null, so put's handling of null decides whether
        // that key appears.
        put(map, "car_level", carLevelId);
        put(map, "departure_time", departureTime);
        put(map, "payments_type", paymentsType);
        put(map, "user_type", userType);
        put(map, "bcc_info", bccInfo);
        put(map, ParamKeys.PARAM_PASSENGER_PHONE, passengerPhone);
        return map;
    }
}
