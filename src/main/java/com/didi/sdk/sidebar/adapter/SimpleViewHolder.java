/*
 * Caches the views of one simple sidebar row (icon, label, red point, extra label and root); each
 * field is null until filled.
 */
package com.didi.sdk.sidebar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SimpleViewHolder {
    public ImageView icon = null;
    public TextView label = null;
    public RedPoint redPoint = null;
    public View root = null;
    public TextView extLabel = null;
}
