/*
 * Carries the corp and employ pair for the shared /comm/api/updateprofile topic with
 * loginNecessary set. This lets both values travel in one request instead of two.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/comm/api/updateprofile",loginNecessary = true )
public class ModifyUserJobInfoRequest implements Serializable {
    /**
     * The two fields are independent, so setting one leaves the other as it was, which is null by
     * default.
     */
    private String corp;
    private String employ;

    public ModifyUserJobInfoRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }

    public String getEmploy() {
        return employ;
    }

    public void setEmploy(String employ) {
        this.employ = employ;
    }
}
