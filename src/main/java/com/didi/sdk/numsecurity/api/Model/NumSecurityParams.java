/*
 * Mutable holder for a user's token, mobile number, latitude, longitude and role. It has a no-arg
 * constructor and a copy constructor.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

public class NumSecurityParams {
    public String token;
    public String userMobileNum;
    public double lat;
    public double lng;
    public NsConstant.RoleIdentity roleIdentity;

    public NumSecurityParams() {

    }

    // 复制除 roleIdentity 外的字段
    public NumSecurityParams(NumSecurityParams other) {
        // With a null argument every field keeps its default: null strings, lat and lng of 0.0,
        // and a null roleIdentity.
        if (other != null) {
            this.token = other.token;
            this.userMobileNum = other.userMobileNum;
            this.lat = other.lat;
            this.lng = other.lng;
        }
    }
}
