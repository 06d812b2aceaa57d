/*
 * Sends a phone string to the /p_checkvipuser topic, with method 1, loginNecessary and a
 * specialDoamin given in the annotations.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/p_checkvipuser", loginNecessary = true, specialDoamin = "http://api.service.example/api/v2")
public class UserPropertyRequest implements Serializable{

    /**
     * Stays null until setPhone is called. Unlike the phone setters in OrderSessionIdsRequest and
     * UpdateRequest, this setter returns void, so it cannot be chained.
     */
    private String phone;

    public UserPropertyRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
