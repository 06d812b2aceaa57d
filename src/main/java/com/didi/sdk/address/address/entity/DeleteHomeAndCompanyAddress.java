/*
 * Holds the server's answer to a delete request, an error number and message that Gson fills in,
 * and prints both for logs.
 */
package com.didi.sdk.address.address.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of delete_common_address.
 */
public class DeleteHomeAndCompanyAddress implements Serializable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @Override
    public String toString() {
        return "DeleteHomeAndCompanyAddress{errno=" + errno + ", errmsg='" + errmsg + "'}";
    }
}
