/*
 * Supplies an AdapterView with one two-line row per UrlMappingCache entry, showing the source as
 * the title and its target as the subtitle. Positions are resolved through the cache's getEntry,
 * so rows follow insertion order. The adapter keeps no copy of the data, so code that changes the
 * cache must call notifyDataSetChanged for the list to catch up.
 */
package com.didi.sdk.developermode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.hotpatch.Hack;

import java.util.Map;

class UrlMappingAdapter extends BaseAdapter {
    /**
     * Holds a row's two TextViews and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;

        ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    private UrlMappingCache cache;

    public UrlMappingAdapter(UrlMappingCache cache) {
        this.cache = cache;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getCount() {
        return this.cache.size();
    }

    @Override
    public Object getItem(int position) {
        return "" + position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View targetView;
        UrlMappingAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent without attaching it, so the list gets proper layout params
            // and attaches the row itself.
            targetView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2,
                    parent, false);
            viewHolder = new UrlMappingAdapter.ViewHolder();
            viewHolder.title = (TextView) targetView.findViewById(android.R.id.text1);
            viewHolder.subtitle = (TextView) targetView.findViewById(android.R.id.text2);
            targetView.setTag(viewHolder);
        } else {
            targetView = convertView;
            // Any recycled row was created by the branch above, so its tag is always a ViewHolder.
            viewHolder = (UrlMappingAdapter.ViewHolder) convertView.getTag();
        }

        // getEntry walks the map from the start, so each bind costs time proportional to position.
        // A position of size() or more throws IndexOutOfBoundsException.
        Map.Entry<String, String> entry = this.cache.getEntry(position);
        viewHolder.title.setText(entry.getKey());
        viewHolder.subtitle.setText(entry.getValue());
        return targetView;
    }
}
