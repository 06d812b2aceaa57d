/*
 * Holds the row model and the adapter for single-choice lists, such as the ListView in
 * BottomSingleChoicePopup. The adapter shows each SingleChoiceItem's mItemName as a padded
 * TextView row.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a single-choice list (see BottomSingleChoicePopup).
 */
public class SingleChoicePopup {

    /** One choice: its text. */
    public static class SingleChoiceItem {
        /**
         * The text shown for the row; a null name shows an empty row.
         */
        public String mItemName;
    }

    /** Shows each item's text as a row. */
    public static class SingleChoiceAdapter extends BaseAdapter {
        private final Context context;
        private final List<SingleChoiceItem> items;

        public SingleChoiceAdapter(Context context, List<SingleChoiceItem> items) {
            this.context = context;
            // A null list acts as empty; a given list is kept as is, so later changes show once
            // the adapter is notified.
            this.items = items == null ? new ArrayList<SingleChoiceItem>() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SingleChoiceItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView row is reused; any other view is replaced by a new TextView.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText(items.get(position).mItemName);
            return row;
        }
    }
}
