/*
 * A tagged model of two AmountDetailModel lines, left and right, plus a switched flag. The flag
 * does not swap or alter the lines; callers read it and decide. The setters keep the line objects
 * they receive.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class LineSwitchModel extends TaggedModel {

    private AmountDetailModel leftLine;
    private AmountDetailModel rightLine;
    /**
     * Starts false until setSwitched is called.
     */
    private boolean switched;

    public LineSwitchModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getSwitched() {
        return switched;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public AmountDetailModel getLeftLine() {
        return leftLine;
    }

    public void setLeftLine(AmountDetailModel leftLine) {
        this.leftLine = leftLine;
    }

    public AmountDetailModel getRightLine() {
        return rightLine;
    }

    public void setRightLine(AmountDetailModel rightLine) {
        this.rightLine = rightLine;
    }

}
