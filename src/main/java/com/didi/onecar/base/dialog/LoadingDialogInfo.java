package com.didi.onecar.base.dialog;

/**
 * Info for loading dialog.
 */
public class LoadingDialogInfo extends DialogInfo2 {
    /**
     * The text shown in the progress dialog, null until setContent is called. cancelable starts
     * false.
     */
    String content;

    public LoadingDialogInfo(int id) {
        super(id);
    }

    /**
     * Set the content string.
     * 
     * @param content the content string to be set.
     * @return this object.
     */
    public LoadingDialogInfo setContent(String content) {
        this.content = content;
        return this;
    }
}
