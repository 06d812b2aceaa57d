/*
 * Gson-mapped reply to the contact sync call: errno holds the server status code, and the JSON
 * "result" array fills the list of emergency contacts.
 */
package com.didi.sdk.emergencycontacter.sync;

import com.didi.hotpatch.Hack;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContacterReponse implements Serializable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("result")
    public List<EmergencyContacter> mEmergencyContacters;

    public ContacterReponse() {
        // This branch never runs because Boolean.FALSE unboxes to false.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
