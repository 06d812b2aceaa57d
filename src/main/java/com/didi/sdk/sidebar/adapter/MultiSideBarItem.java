/*
 * Sidebar item that groups two child items shown as a left and right pair. The constructor places
 * the children, and the second constructor also binds an icon URL to the inherited image binder.
 */
package com.didi.sdk.sidebar.adapter;

import com.didi.sdk.sidebar.commands.SideBarMode;

public class MultiSideBarItem extends SideBarItem {

    private SideBarItem rightItem = null;
    private SideBarItem leftItem = null;


    public MultiSideBarItem(int id, String jumpUrl, int what, Class<? extends SideBarMode> mode, SideBarItem left, SideBarItem right) {
        super(id, jumpUrl, what, mode);

        // If both children are null, both slots stay null; two present children keep the positions
        // given.
        if (left == null || right == null) {
            // a single present item always ends up on the right
            if (right == null) {
                this.leftItem = right;
                this.rightItem = left;
            } else {
                this.leftItem = left;
                this.rightItem = right;
            }
        } else {
            this.leftItem = left;
            this.rightItem = right;
        }
    }

    public MultiSideBarItem(int id, String jumpUrl, int what, String iconLink, Class<? extends SideBarMode> mode, SideBarItem left, SideBarItem right) {
        this(id, jumpUrl, what, mode, left, right);
        this.image.bindUrl(iconLink);
    }

    public SideBarItem getRight() {
        return rightItem;
    }

    /**
     * The setters take any value, null included, without the reordering that the constructor
     * applies.
     */
    public void setRight(SideBarItem rightItem) {
        this.rightItem = rightItem;
    }


    public SideBarItem getLeft() {
        return leftItem;
    }

    public void setLeft(SideBarItem leftItem) {
        this.leftItem = leftItem;
    }

}
