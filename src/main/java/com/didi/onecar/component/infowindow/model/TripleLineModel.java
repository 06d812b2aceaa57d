/*
 * Holds three AmountDetailModel lines and an enabled flag. CircleTwoSideWrapper carries one of
 * these as its model. It does not extend TaggedModel, so it has no tag. Every line starts null and
 * is set on its own. The flag starts false and does not affect any line.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

/**
 * 三行的类型。
 */

public class TripleLineModel {

    private AmountDetailModel firstLine;
    private AmountDetailModel secondLine;
    private AmountDetailModel thirdLine;
    /**
     * Stored next to the lines but never read by them.
     */
    private boolean enabled;

    public TripleLineModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AmountDetailModel getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(AmountDetailModel firstLine) {
        this.firstLine = firstLine;
    }

    public AmountDetailModel getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(AmountDetailModel secondLine) {
        this.secondLine = secondLine;
    }

    public AmountDetailModel getThirdLine() {
        return thirdLine;
    }

    public void setThirdLine(AmountDetailModel thirdLine) {
        this.thirdLine = thirdLine;
    }

}
