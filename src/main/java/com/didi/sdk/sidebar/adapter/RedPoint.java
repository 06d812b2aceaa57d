/*
 * Wraps the red badge view of a sidebar row and shows or hides it from an item's state.
 */
package com.didi.sdk.sidebar.adapter;

import android.view.View;

public class RedPoint {

    private View view = null;

    public RedPoint() {
    }

    public RedPoint(View view) {
        this.view = view;
    }

    public void focus(SideBarItem item) {
        // Without a view, focus does nothing; state 1 shows the badge, and any other state hides
        // it with GONE.
        if (view == null) return;
        if (item.getState() == 1) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.GONE);
        }
    }

    public void setVisibility(int vis) {
        this.view.setVisibility(vis);
    }

}
