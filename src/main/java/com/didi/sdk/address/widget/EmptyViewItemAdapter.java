/*
 * Turns a list of EmptyViewItem rows into ListView rows, inflating the start, address or tip
 * layout according to each row's emptyViewType. Only address rows carry a ViewHolder with text
 * views and get text bound. getItemViewType reports the same type, so a recycled convertView
 * always comes from a row of the same type and its holder matches.
 */
package com.didi.sdk.address.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;

public class EmptyViewItemAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is, with no copy made.
     */
    private ArrayList<EmptyViewItem> items = null;

    public EmptyViewItemAdapter(ArrayList<EmptyViewItem> items) {
        this.items = items;
    }

    /**
     * The text view fields are filled in only for type 3 rows; other rows store a holder whose
     * fields stay null.
     */
    private class ViewHolder {
        TextView titleView = null;
        TextView contentView = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        EmptyViewItem item = getItem(position);
        if (item != null) {
            View view = convertView;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (item.emptyViewType == 1) {
                    view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item_start, parent, false);
                } else if (item.emptyViewType == 3) {
                    view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item, parent, false);
                    holder.titleView = (TextView) view.findViewById(R.id.text_title);
                    holder.contentView = (TextView) view.findViewById(R.id.text_content);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item_tip, parent, false);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // only address rows (type 3) carry text to bind
            if (item.emptyViewType == 1) {
            } else if (item.emptyViewType == 3) {
                Address address = item.address;
                if (address != null) {
                    holder.titleView.setText(address.getDisplayName());
                    holder.contentView.setText(address.getAddress());
                } else {
                    // Clearing the text keeps a recycled row from showing the previous row's
                    // address.
                    holder.titleView.setText(null);
                    holder.contentView.setText(null);
                }
            }

            return view;
        }

        // Reached only when the list is empty, and then returns whatever convertView was passed
        // in, which may be null.
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count; the types 1
        // to 3 returned below fit within 4.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        EmptyViewItem item = getItem(position);
        // A missing item is reported as type 2, the same tip layout getView falls back to.
        return item == null ? 2 : item.emptyViewType;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(items);
    }

    @Override
    public EmptyViewItem getItem(int position) {
        // Only the empty case is guarded; a position outside a non-empty list still throws from
        // ArrayList.get.
        return CollectionUtil.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
