/*
 * Serializable holder that Gson fills from a JSON object whose "contacters" array becomes the list
 * of emergency contacts.
 */
package com.didi.sdk.emergencycontacter.sync;

import com.didi.hotpatch.Hack;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContacterResult implements Serializable {

    @SerializedName("contacters")
    public List<EmergencyContacter> mEmergencyContacters;

    public ContacterResult() {
        // Boolean.FALSE unboxes to false, so this branch is dead.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
