/*
 * A tagged model of two AmountDetailModel lines, primary and secondary, plus a checked flag. The
 * flag and the lines are independent: setting checked changes neither line. The setters keep the
 * line objects they receive.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class LineOptionModel extends TaggedModel {

    private AmountDetailModel primaryLine;
    private AmountDetailModel secondaryLine;
    /**
     * Starts false; no code here flips it in response to the lines.
     */
    private boolean checked;

    public LineOptionModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public AmountDetailModel getPrimaryLine() {
        return primaryLine;
    }

    public void setPrimaryLine(AmountDetailModel primaryLine) {
        this.primaryLine = primaryLine;
    }

    public AmountDetailModel getSecondaryLine() {
        return secondaryLine;
    }

    public void setSecondaryLine(AmountDetailModel secondaryLine) {
        this.secondaryLine = secondaryLine;
    }

}
