/*
 * Holds a single gender value for a profile update. Its annotations give the common API service
 * type and the /comm/api/updateprofile topic with loginNecessary set. The nick, trade, job and
 * signature requests in this package use the same topic.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/comm/api/updateprofile",loginNecessary = true )
public class ModifyGenderRequest implements Serializable {
    /**
     * Stays null until setGender assigns it, and the setter stores any value, null included.
     */
    private String gender;

    public ModifyGenderRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
