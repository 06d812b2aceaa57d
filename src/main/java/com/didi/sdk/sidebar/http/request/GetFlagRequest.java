/*
 * Request model that fetches a flag from a dedicated domain of the common API, with login
 * required. It sends the phone number, longitude and latitude as strings, plus an integer version
 * flag.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(loginNecessary = true,
        specialDoamin = "http://api.ridehail.example/gulfstream/api/v1",
        topic = "/passenger/pGetFlag")
public class GetFlagRequest implements Serializable {
    /**
     * None of these fields carries RequestNameAnnotation, unlike the other common API requests
     * here.
     */
    private String phone;
    private String lng;
    private String lat;
    /**
     * versionFlag stays 0 until setVersionFlag is called.
     */
    private int versionFlag;

    public GetFlagRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(int versionFlag) {
        this.versionFlag = versionFlag;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
