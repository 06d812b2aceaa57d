/*
 * Gson-serializable body that sends a phone number as "cell", an SMS type as "smstype" and a role
 * that defaults to 1 and has no setter.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePhoneCodeRequest implements Serializable {
    
    @SerializedName("cell")
    private String phoneNumber;
    
    /**
     * smstype stays 0 until setSmstype is called.
     */
    @SerializedName("smstype")
    private int smstype;
    
    private int role = 1;

    public ChangePhoneCodeRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setSmstype(int type) {
        smstype = type;
    }
    
    public void setPhoneNumber(String number) {
        phoneNumber = number;
    }
    
}
