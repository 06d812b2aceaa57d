/*
 * A tagged model of four AmountDetailModel lines, numbered one to four, plus an active flag. Each
 * line is an independent slot that starts null, so any subset may be filled. Readers must handle
 * null for lines that were never set. The setters keep the object references they are given.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class QuadLineModel extends TaggedModel {

    private AmountDetailModel lineOne;
    private AmountDetailModel lineTwo;
    private AmountDetailModel lineThree;
    private AmountDetailModel lineFour;
    /**
     * False by default; it is not derived from which lines are filled.
     */
    private boolean active;

    public QuadLineModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public AmountDetailModel getLineOne() {
        return lineOne;
    }

    public void setLineOne(AmountDetailModel lineOne) {
        this.lineOne = lineOne;
    }

    public AmountDetailModel getLineTwo() {
        return lineTwo;
    }

    public void setLineTwo(AmountDetailModel lineTwo) {
        this.lineTwo = lineTwo;
    }

    public AmountDetailModel getLineThree() {
        return lineThree;
    }

    public void setLineThree(AmountDetailModel lineThree) {
        this.lineThree = lineThree;
    }

    public AmountDetailModel getLineFour() {
        return lineFour;
    }

    public void setLineFour(AmountDetailModel lineFour) {
        this.lineFour = lineFour;
    }

}
