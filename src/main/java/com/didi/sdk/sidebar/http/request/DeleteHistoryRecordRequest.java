/*
 * Request model for deleting history orders through the common API with login required. It carries
 * a single string of order ids.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.annotation.RequestNameAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(loginNecessary = true, topic = "/passenger/deleteorder")
public class DeleteHistoryRecordRequest implements Serializable {

    /**
     * The field is sent under the parameter name "oid" rather than its Java name.
     */
    @RequestNameAnnotation("oid")
    private String oids;

    public DeleteHistoryRecordRequest(String oids) {
        this.oids = oids;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getOids() {
        return oids;
    }

    public void setOids(String oids) {
        this.oids = oids;
    }
}
