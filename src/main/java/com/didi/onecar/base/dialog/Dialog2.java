package com.didi.onecar.base.dialog;

/**
 * The dialog interface.
 */
public interface Dialog2 {
    /**
     * Result codes passed to DialogResultListener.onResult. Callers compare these values, so they
     * must stay distinct. RESULT_ACTION comes from the image dialog's button.
     */
    int RESULT_CANCEL = 1;

    int RESULT_CONFIRM = 2;

    int RESULT_NEUTRAL = 3;

    int RESULT_ACTION = 4;

    /**
     * Get id for dialog.
     * 
     * @return the id representation of the dialog.
     */
    int getId();

    /**
     * Show the dialog.
     */
    void show();

    /**
     * Check if the dialog is showing.
     * 
     * @return true if the dialog is showing, false otherwise.
     */
    boolean isShowing();

    /**
     * Dismiss the dialog.
     */
    void dismiss();

    /**
     * Update the content of the dialog.
     * 
     * @param info the DialogInfo2 instance.
     */
    void update(DialogInfo2 info);

    /**
     * Check if the dialog is cancelable.
     * @return true if the dialog is cancelable.
     */
    boolean cancelable();

    /**
     * The listener for the clicking the buttons in the dialog.
     * 
     */
    public static interface DialogResultListener {
        /**
         * The event that notify the buttons is clicked.
         * 
         * @param result the value of clicked button.
         */
        void onResult(int result);
    }

}
