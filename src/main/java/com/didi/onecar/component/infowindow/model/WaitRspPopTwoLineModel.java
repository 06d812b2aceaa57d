/*
 * A tagged, Serializable model of two lines: the first is a plain String and the second an
 * AmountDetailModel. The tag lives in TaggedModel, which is not Serializable. Java serialization
 * therefore does not save it, and it comes back null after deserialization.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 *  two lines model
 */

public class WaitRspPopTwoLineModel extends TaggedModel implements Serializable {

    private String firstLineText;
    private AmountDetailModel secondLineText;

    public WaitRspPopTwoLineModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getFirstLineText() {
        return firstLineText;
    }

    public void setFirstLineText(String firstLineText) {
        this.firstLineText = firstLineText;
    }

    public AmountDetailModel getSecondLineText() {
        return secondLineText;
    }

    public void setSecondLineText(AmountDetailModel secondLineText) {
        this.secondLineText = secondLineText;
    }

}
