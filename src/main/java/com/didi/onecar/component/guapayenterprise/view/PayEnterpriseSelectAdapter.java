/*
 * Backs the enterprise selection RecyclerView. It holds the list of selectable items and the
 * currently chosen one, inflates one row layout for every position and writes each item's content
 * text. The check icon appears only on the row whose id matches the chosen item. Row taps are
 * passed by position to the ItemClickListener set from outside.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.util.StringUtils;
import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel.PayEnterpriseSelectItem;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class PayEnterpriseSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts empty. setItems may replace it with null, which getItemCount reports as zero rows.
     */
    private List<PayEnterpriseSelectItem> items;
    /**
     * Rows are matched to this by id, not by reference, so a different object carrying the same id
     * still marks its row.
     */
    private PayEnterpriseSelectItem selectedItem;

    private PayEnterpriseSelectDisplay.ItemClickListener itemClickListener;


    public PayEnterpriseSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setItems(List<PayEnterpriseSelectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so every holder can safely be cast to ItemHolder in
        // onBindViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.gua_pay_enterprise_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String content = items.get(position).getContent();
        if (!StringUtils.isEmpty(content)) {
            ((ItemHolder) holder).content.setText(content);
        }

        // For example, if the selected item has id 7, only the row whose item id is 7 shows the
        // icon and every other row hides it; with no selection, every icon is hidden.
        if (selectedItem != null && selectedItem.getId().equals(items.get(position).getId())) {
            ((ItemHolder) holder).icon.setVisibility(View.VISIBLE);
        } else {
            ((ItemHolder) holder).icon.setVisibility(View.GONE);
        }

        //设置点击的listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener receives the position that was bound to this row, which the
                    // presenter uses to index its own list.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView content;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gua_pay_enterprise_select_item_icon);
            content = (TextView) itemView.findViewById(R.id.gua_pay_enterprise_select_item_content);
        }
    }

    /**
     * Does not notify the RecyclerView, so callers must refresh the rows themselves for the icon
     * to move.
     */
    public void setSelectedItem(PayEnterpriseSelectItem item) {
        this.selectedItem = item;
    }

    public void setOnItemClickListener(PayEnterpriseSelectDisplay.ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
