/*
 * A SideBarItem with an extra label and an extra icon. The icon URL is both kept as a string and
 * bound to its own ImageBinder.
 */
package com.didi.sdk.sidebar.adapter;

import com.didi.sdk.sidebar.commands.SideBarMode;

public class WalletItem extends SideBarItem {
    /**
     * Hides the inherited extLabel. The overridden accessors below read and write this field, so
     * SideBarItem code that uses its own field directly sees a separate value.
     */
    protected String extLabel = null;
    protected String extIcon = null;
    private ImageBinder extImage = new ImageBinder();


    public WalletItem(int type) {
        super(type);
    }


    public WalletItem(int type, String label, int icon,
                      Class<? extends SideBarMode> handler) {
        super(type, label, icon, handler);
    }


    public WalletItem(int type, String label, int icon, String iconUrl,
                      Class<? extends SideBarMode> handler) {
        super(type, label, icon, iconUrl, handler);
    }


    @Override
    public String getExtLabel() {
        return extLabel;
    }


    @Override
    public void setExtLabel(String extLabel) {
        this.extLabel = extLabel;
    }


    public String getExtIcon() {
        return extIcon;
    }


    public void setExtIcon(String extIcon) {
        this.extIcon = extIcon;

        // Binding here keeps getExtImage in step with getExtIcon whenever the URL changes.
        extImage.bindUrl(extIcon);
    }


    public ImageBinder getExtImage() {
        return extImage;
    }
}
