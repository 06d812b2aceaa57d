/*
 * A tagged, Serializable model pairing a waited-time text with a long waited time. Java
 * serialization writes only this class's two fields. Because TaggedModel is not Serializable, the
 * tag is not saved and is reset to null by TaggedModel's constructor on deserialization.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * time info
 */
public class WaitRspPopETATimeModel extends TaggedModel implements Serializable {

    private String waitedText;
    /**
     * A long whose unit this code does not fix; it reads zero until set.
     */
    private long waitedTime;

    public WaitRspPopETATimeModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getWaitedText() {
        return waitedText;
    }

    public void setWaitedText(String waitedText) {
        this.waitedText = waitedText;
    }

    public long getWaitedTime() {
        return waitedTime;
    }

    public void setWaitedTime(long waitedTime) {
        this.waitedTime = waitedTime;
    }
}
