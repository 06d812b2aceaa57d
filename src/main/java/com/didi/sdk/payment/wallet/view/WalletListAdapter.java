/*
 * Backs a list of wallet entries that mixes empty spacer rows with value rows, picking each row's
 * layout from the item's data type. The whole list is swapped through setItems, which refreshes
 * the attached list view. Value rows are built once with a ViewHolder stored as the view's tag and
 * reused when recycled. Spacer rows carry no holder and are not bound. Only value rows are
 * enabled, and getDataPosition maps a list position to its index among the non-spacer rows.
 */
package com.didi.sdk.payment.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.payment.wallet.widget.HtmlTextView;

import java.util.ArrayList;

/**
 * View types: 0 is an empty spacer row, 1 is a wallet value row.
 */
public class WalletListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WalletItemInfo> items;

    public WalletListAdapter(Context context, ArrayList<WalletItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<WalletItemInfo> items) {
        this.items = items;
        // Makes the attached list ask again for the count and the rows; without it the old rows
        // stay on screen.
        notifyDataSetChanged();
    }

    /**
     * Position among the non-empty rows, i.e. the list position minus the empty rows before it.
     */
    public int getDataPosition(int position) {
        // Counts the spacer rows before position, then subtracts that count. Example: types [1, 0,
        // 1, 1] at position 3 give one spacer, so the result is 2. A position at or past the end
        // returns 0.
        int result = 0;
        if (position < getCount()) {
            for (int i = 0; i < position; ++i) {
                if (getWalletItem(i).getDataType() == 0) {
                    ++result;
                }
            }
            result = position - result;
        }
        return result;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(items);
    }

    @Override
    public Object getItem(int position) {
        return getWalletItem(position);
    }

    public WalletItemInfo getWalletItem(int position) {
        // With no list this returns null instead of throwing; a position outside a non-null list
        // still throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entry gets id 0.
        return getWalletItem(position) == null ? 0 : getWalletItem(position).id;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, so the list recycles spacer and value
        // layouts separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The data type is used directly as the view type, so it must be 0 or 1 to stay below
        // getViewTypeCount. A null entry is treated as a spacer.
        return getWalletItem(position) == null ? 0 : getWalletItem(position).getDataType();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the list that some rows, the spacers, are not clickable, so it asks isEnabled for
        // each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getWalletItem(position) != null && getWalletItem(position).getDataType() == 1;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        ViewHolder holder = null;
        if (layout == null) {
            // Spacer rows show nothing that needs binding, so no holder is made for them.
            if (getItemViewType(position) == 0) {
                layout = LayoutInflater.from(context).inflate(R.layout.one_payment_wallet_item_empty, parent, false);
            } else {
                layout = LayoutInflater.from(context).inflate(R.layout.one_payment_wallet_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) layout.findViewById(R.id.wallet_icon);
                holder.hotPointView = (ImageView) layout.findViewById(R.id.wallet_hotpoint);
                holder.nameView = (TextView) layout.findViewById(R.id.wallet_name);
                holder.valueView = (HtmlTextView) layout.findViewById(R.id.wallet_value);
                holder.valueIconView = (ImageView) layout.findViewById(R.id.wallet_value_icon);
                holder.dividerView = layout.findViewById(R.id.wallet_divider);
                layout.setTag(holder);
            }
        } else {
            // Recycling is done per view type, so a recycled value row brings the holder set
            // above. A recycled spacer yields a null holder, which the check below never reaches.
            holder = (ViewHolder) layout.getTag();
        }

        if (getItemViewType(position) == 1) {
            WalletItemInfo item = getWalletItem(position);
            if (item != null) {
                // Both icons are reloaded for every bind, so a recycled row shows this item's
                // images and not those of the row it last showed.
                Glide.with(context)
                        .load(item.valueIcon)
                        .into(holder.valueIconView);
                Glide.with(context)
                        .load(item.icon)
                        .into(holder.icon);
                holder.hotPointView.setVisibility(item.hotPoint ? View.VISIBLE : View.GONE);
                holder.nameView.setText(item.name);
                // valueView is an HtmlTextView, so item.value is parsed as HTML, including span
                // color and font-size styles.
                holder.valueView.setText(item.value);
                holder.dividerView.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
            }
        }
        return layout;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView hotPointView;
        TextView nameView;
        HtmlTextView valueView;
        View dividerView;
        ImageView valueIconView;
    }
}
