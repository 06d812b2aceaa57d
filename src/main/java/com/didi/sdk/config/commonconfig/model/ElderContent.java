/*
 * Holds two text values read from the waiting_bubble and going_bubble keys of CommonConfig's
 * elder_content object. Each getter returns whatever Gson or the matching setter last stored, or
 * null if neither did.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ElderContent implements Serializable {

    @SerializedName("waiting_bubble")
    private String mWaitBubble;
    @SerializedName("going_bubble")
    private String mGoingBubble;

    public ElderContent() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public String getWaitBubble() {
        return mWaitBubble;
    }

    public void setWaitBubble(String mWaitBubble) {
        this.mWaitBubble = mWaitBubble;
    }

    public String getGoingBubble() {
        return mGoingBubble;
    }

    public void setGoingBubble(String mGoingBubble) {
        this.mGoingBubble = mGoingBubble;
    }
}
