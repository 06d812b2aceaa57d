/*
 * Item source that binds to a BaseAdapter, signals changes and returns items by index.
 */
package com.didi.sdk.sidebar.adapter;

import android.widget.BaseAdapter;

public interface DataSource {

    void bind(BaseAdapter adapter);

    void notifyDataSetChanged();

    int count();

    Object getItem(int index);
}
