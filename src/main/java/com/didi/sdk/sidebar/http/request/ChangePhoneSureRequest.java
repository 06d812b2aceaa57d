/*
 * Gson-serializable body for confirming a phone-number change. It carries the old and new numbers,
 * a verification code, a ticket and a force flag, plus public device and app fields that callers
 * assign directly.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePhoneSureRequest implements Serializable {
    
    @SerializedName("ticket")
    private String ticket;
    
    @SerializedName("oldCell")
    private String oldCell;
    
    public String newCell;
    
    public int role;
    
    private String code;
    
    /**
     * force is a string, not a boolean, and is sent as "false" unless setForce changes it.
     */
    private String force = "false";

    public String appversion;

    public String channel;

    public String imei;

    public String model;

    public String suuid;

    public int vcode;

    public int datatype;

    public ChangePhoneSureRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setForce(String force) {
        this.force = force;
    }

    /**
     * The token is stored in the field serialized as "ticket".
     */
    public void setToken(String token) {
        this.ticket = token;
    }
    
    public void setNewPhoneNumber(String number) {
        this.newCell = number;
    }
    
    public void setOldPhoneNumber(String number) {
        this.oldCell = number;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
