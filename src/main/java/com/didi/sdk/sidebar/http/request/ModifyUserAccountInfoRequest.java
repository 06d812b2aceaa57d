/*
 * Bundles seven profile fields into one request for the /passenger/updateprofile topic, with
 * loginNecessary set and method 2 in its HTTP annotation. Unlike the single-field requests, its
 * fields are public and assigned directly, with no accessors.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 2,serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/passenger/updateprofile",loginNecessary = true )
public class ModifyUserAccountInfoRequest implements Serializable {
    /**
     * Every field is a String, age included, and each stays null until a caller assigns it.
     */
    public String nick;
    public String gender;
    public String age;
    public String trade;
    public String corp;
    public String employ;
    public String sign;

    public ModifyUserAccountInfoRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order and quotes each value, so an unset field shows as
        // nick='null'.
        return "ModifyUserAccountInfoRequest{" +
                "nick='" + nick + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", trade='" + trade + '\'' +
                ", corp='" + corp + '\'' +
                ", employ='" + employ + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }


}
