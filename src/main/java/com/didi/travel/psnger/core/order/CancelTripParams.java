/*
 * Carries the fields of a trip-cancel request and converts them into a key/value map in
 * convertBean2Map. The order id is keyed "oid", and a fixed "control" entry is added that no
 * setter can change.
 */
package com.didi.travel.psnger.core.order;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseParams;

import java.util.HashMap;
import java.util.Map;

public class CancelTripParams extends BaseParams {
    private String orderId;
    private String token;
    private String lng;
    private String lat;
    /**
     * Defaults to 0 when setType is never called, and that 0 is still passed to put as the "type"
     * entry.
     */
    private int type;
    private String content;

    public CancelTripParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected Map<String, Object> convertBean2Map() {
        Map<String, Object> result = new HashMap<>();
        put(result, "token", token);
        // Unlike the cancel-order params, lng and lat go to put even when they are null or empty.
        put(result, "lng", lng);
        put(result, "lat", lat);
        put(result, "oid", orderId);
        put(result, "type", type);
        put(result, "content", content);
        // Every map built here carries control = 1, autoboxed to an Integer since the map holds
        // Object values.
        put(result, "control", 1);
        return result;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
