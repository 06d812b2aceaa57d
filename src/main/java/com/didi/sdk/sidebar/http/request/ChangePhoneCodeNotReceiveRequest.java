/*
 * Gson-serializable body that carries a phone number under the name "phone" and a role field. Only
 * the number has a setter, so role stays fixed at 1.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePhoneCodeNotReceiveRequest implements Serializable {

    @SerializedName("phone")
    private String phoneNumber;

    private int role = 1;

    public ChangePhoneCodeNotReceiveRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
