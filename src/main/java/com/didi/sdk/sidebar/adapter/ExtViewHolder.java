/*
 * Holds the child views of one type-2 sidebar row, stored as the row's tag so render can refill
 * the row without new lookups.
 */
package com.didi.sdk.sidebar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ExtViewHolder {
    public ImageView icon = null;
    public TextView label = null;
    public RedPoint redPoint = null;
    public View root = null;
    public TextView extLabel = null;
    public ImageView extImage = null;
}
