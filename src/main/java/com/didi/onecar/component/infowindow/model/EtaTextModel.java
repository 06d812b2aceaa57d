/*
 * Pairs a WaitRspPopETATimeModel with a hint text, under the tag inherited from TaggedModel. Both
 * start null and are replaced whole through their setters.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class EtaTextModel extends TaggedModel {
    private WaitRspPopETATimeModel etaModel;
    /**
     * Kept as a CharSequence, so styled text is stored as given rather than as a plain String.
     */
    private CharSequence hintText;

    public EtaTextModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public WaitRspPopETATimeModel getEtaModel() {
        return etaModel;
    }

    public void setEtaModel(WaitRspPopETATimeModel etaModel) {
        this.etaModel = etaModel;
    }

    public CharSequence getHintText() {
        return hintText;
    }

    public void setHintText(CharSequence hintText) {
        this.hintText = hintText;
    }

}
