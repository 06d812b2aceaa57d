/*
 * Carries the title, row texts and button labels that GuideDialog.Builder reads straight from
 * these package-private fields; the setters only store values and do not return this.
 */
package com.didi.onecar.base.dialog;

public class GuideDialogInfo extends DialogInfo2 {
    String title;
    String[] items;
    String negativeText;
    String positiveText;

    public GuideDialogInfo(int dialogId) {
        super(dialogId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }
}
