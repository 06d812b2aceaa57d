/*
 * Carries the pin, title and button label for the pin dialog, plus its own copy of the cancelable
 * flag, which the dialog builder reads.
 */
package com.garmetro.guarana.dialog;

import com.didi.onecar.base.dialog.DialogInfo2;

public class ShowPinDialogInfo extends DialogInfo2 {
    private String pin;
    private String title;
    private String button;

    private boolean cancelable3;

    public ShowPinDialogInfo(int id) {
        super(id);
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * Updates the parent's flag and the local copy together and returns this, so chained setters
     * keep both in step.
     */
    @Override
    public DialogInfo2 setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable3 = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable3;
    }
}
