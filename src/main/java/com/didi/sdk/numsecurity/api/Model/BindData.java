/*
 * Holds one bind result made of a status, a phone number and encoded data. The Gson annotations
 * fix its JSON keys, and Serializable lets the object be passed whole.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindData implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("tel")
    public String tel;
    @SerializedName("encodeData")
    public String encodeData;

    public BindData(int status, String tel, String encodeData) {
        this.status = status;
        this.tel = tel;
        this.encodeData = encodeData;
    }

    /**
     * Joins all three fields in declaration order, with no quoting.
     */
    public String toString(){
        return "status=" + status + ",tel=" + tel + ",encodeData=" + encodeData;
    }
}
