/*
 * Carries the fields of an order-cancel request as strings. Callers fill them through the setters,
 * and the convertBean2Map override then turns them into a key/value map, sending the order id
 * under the key "oid".
 */
package com.didi.travel.psnger.core.order;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseParams;

import java.util.HashMap;
import java.util.Map;

public class CancelOrderParams extends BaseParams {
    private String orderId;
    private String token;
    private String lng;
    private String lat;

    public CancelOrderParams() {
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
        // Coordinates are optional here: a null or empty lat or lng leaves its key out of the map.
        // Token and oid are passed to put whatever their value.
        if (!TextUtils.isEmpty(lat)) put(result, "lat", lat);
        if (!TextUtils.isEmpty(lng)) put(result, "lng", lng);
        put(result, "oid", orderId);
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
}
