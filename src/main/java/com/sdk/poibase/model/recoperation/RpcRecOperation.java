/*
 * Response model extending HttpResultBase; Gson fills the private result string from the JSON key
 * "result", and toString shows the inherited errno next to that string in single quotes.
 */
package com.sdk.poibase.model.recoperation;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

public class RpcRecOperation extends HttpResultBase {

    @SerializedName("result")
    private String result;

    public RpcRecOperation() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                "errno=" + this.errno +
                ", result='" + result + '\'' +
                '}';
    }
}
