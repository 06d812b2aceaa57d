package com.didi.onecar.base.dialog;

/**
 * The dialog info related with the contents of the dialog.
 */
public abstract class DialogInfo2 {

    /**
     * The controller compares this id with the showing dialog's id: equal ids update it, others
     * replace it. cancelable defaults to false.
     */
    int dialogId;

    boolean cancelable;

    protected DialogInfo2(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public DialogInfo2 setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

}
