package com.didi.onecar.base.dialog;

/**
 * The info indicating the content of the image dialog.
 */
public class ImageDialogInfo extends DialogInfo2 {
    /**
     * All fields start null. These setters return this for chaining; setCancelable is inherited
     * and returns DialogInfo2, so it belongs last in a chain.
     */
    String imageUrl;

    String title;

    String subtitle;

    String buttonText;

    public ImageDialogInfo(int dialogId) {
        super(dialogId);
    }

    /**
     * Set the image url.
     * 
     * @param imageUrl the url for the image
     * @return this object.
     */
    public ImageDialogInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Set the title for the image dialog.
     * 
     * @param title the text to set.
     * @return this object.
     */
    public ImageDialogInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set the subtitle for the image dialog.
     * 
     * @param subtitle the text to set.
     * @return this object.
     */
    public ImageDialogInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Set the text of button for the dialog.
     * 
     * @param buttonText the text to be set.
     * @return this object.
     */
    public ImageDialogInfo setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }
}
