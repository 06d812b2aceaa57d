/*
 * Serializable holder for one bottom entry of an estimate, made of an icon resource id and its
 * text; iconRes stays 0 unless the two-argument constructor sets it.
 */
package com.didi.onecar.component.estimate.model;

import java.io.Serializable;

public class OCEstimateBottomModel implements Serializable {

    public int iconRes;
    public CharSequence text;

    public OCEstimateBottomModel() {
    }

    public OCEstimateBottomModel(String text) {
        this.text = text;
    }

    public OCEstimateBottomModel(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}
