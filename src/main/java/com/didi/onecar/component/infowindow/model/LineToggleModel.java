/*
 * A tagged model of two AmountDetailModel lines, upper and lower, plus a toggled flag. The flag
 * does not reorder or alter the lines; callers read it and decide. The setters keep the line
 * objects they receive.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class LineToggleModel extends TaggedModel {

    private AmountDetailModel upperLine;
    private AmountDetailModel lowerLine;
    /**
     * Starts false until setToggled is called.
     */
    private boolean toggled;

    public LineToggleModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public AmountDetailModel getUpperLine() {
        return upperLine;
    }

    public void setUpperLine(AmountDetailModel upperLine) {
        this.upperLine = upperLine;
    }

    public AmountDetailModel getLowerLine() {
        return lowerLine;
    }

    public void setLowerLine(AmountDetailModel lowerLine) {
        this.lowerLine = lowerLine;
    }

}
