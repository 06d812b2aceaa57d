/*
 * Row factory for SideBarAdapter: bind builds a new row for an item, and render fills an existing
 * one.
 */
package com.didi.sdk.sidebar.adapter;

import android.view.View;

public interface Render {

    int getTypeCount();

    int getItemType(Object item);

    View bind(Object item);

    void render(View view, Object item);

}
