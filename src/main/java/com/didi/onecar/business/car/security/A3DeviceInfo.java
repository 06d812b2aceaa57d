/*
 * Keeps the "data" string of a device-info reply; org.json's optString gives an empty string, not
 * null, when that key is absent.
 */
package com.didi.onecar.business.car.security;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class A3DeviceInfo extends BaseObject {
    private String data;

    @Override
    protected void parse(JSONObject jo) {
        super.parse(jo);

        data = jo.optString("data");
    }

    public String getData() {
        return data;
    }
}
