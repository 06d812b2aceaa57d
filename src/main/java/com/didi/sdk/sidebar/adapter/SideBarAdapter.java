/*
 * ListView adapter for sidebar items that hands all view work to a Render. It creates a row
 * through the renderer only when the list offers no recycled view, then always lets the renderer
 * fill it. Its type count and per-item types also come from the renderer.
 */
package com.didi.sdk.sidebar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SideBarAdapter extends BaseAdapter {

    private List<SideBarItem> items = null;
    private Render renderer = null;

    public SideBarAdapter(Render render) {
        this.renderer = render;
    }

    public void setData(List<SideBarItem> items) {
        // Keeps the given list itself; callers must call notifyDataSetChanged after changing it.
        this.items = items;
    }

    public List<SideBarItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks it for items.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return renderer.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return renderer.getItemType(items.get(position));
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        // ListView recycles views only within the same view type, so a reused view already has the
        // holder this item's type expects.
        if (convertView == null) {
            convertView = renderer.bind(item);
        }
        renderer.render(convertView, item);
        return convertView;
    }
}
