/*
 * Shows a list of payment options in a RecyclerView, with one of three row layouts chosen by each
 * item's view type: title rows, single-choice rows and rows that toggle on and off. Selection
 * lives in two fields, selectedItem for one single-choice row and selectedItems for any number of
 * toggled rows. Clicks and selectItem update one side and empty the other, then call
 * notifyDataSetChanged so that every row rebinds and redraws its check icon. getSelectedItems
 * reads whichever side is set, and a registered OnPayWayClickListener hears each change, with a
 * flag that separates taps from programmatic selection. restoreSelection reads the current items,
 * so it should follow setItems.
 */
package com.didi.onecar.component.guaformpayment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.onecar.component.guaformpayment.model.IGuaFormPayWayItem;
import com.didi.onecar.util.StringUtils;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads in loadIcon; the inflater built from it creates every row view.
     */
    private Context context;
    private List<PayWayModel.PayWayItem> items;
    /**
     * Set only from STATE_ONE items; while it is non-null, getSelectedItems returns this item
     * alone.
     */
    private PayWayModel.PayWayItem selectedItem;
    /**
     * Created once in the constructor and only changed in place after that, so restoreSelection
     * adds to whatever it already holds.
     */
    private List<PayWayModel.PayWayItem> selectedItems;
    private LayoutInflater inflater;
    private PayWayAdapter.OnPayWayClickListener listener;

    public PayWayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedItems = new ArrayList<PayWayModel.PayWayItem>();
    }

    /**
     * Replaces the list by reference and rebinds every row; the selection fields are kept, and
     * rows find them again by label when rebound.
     */
    public void setItems(List<PayWayModel.PayWayItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) 
            return 0;
        
        // The item's own view type picks the layout and holder in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each known view type maps to one layout; any other value falls back to the title layout
        // and is bound as a heading.
        if (viewType == IGuaFormPayWayItem.PayWayConstants.STATE_NONE) {
            holder = new PayWayAdapter.TitleViewHolder(inflater.inflate(R.layout.gua_pay_way_item_title, parent, false));
        } else if (viewType == IGuaFormPayWayItem.PayWayConstants.STATE_ONE) {
            holder = new PayWayAdapter.AppPayViewHolder(inflater.inflate(R.layout.gua_pay_way_item_pay_in_app, parent, false));
        } else if (viewType == IGuaFormPayWayItem.PayWayConstants.STATE_TWO) {
            holder = new PayWayAdapter.CarPayViewHolder(inflater.inflate(R.layout.gua_pay_way_item_pay_in_car, parent, false));
        } else {
            // just title
            holder = new PayWayAdapter.TitleViewHolder(inflater.inflate(R.layout.gua_pay_way_item_title, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than on the view type, so a fallback title holder
        // is bound like any other title.
        if (holder instanceof PayWayAdapter.TitleViewHolder) {
            bindTitleViewHolder((PayWayAdapter.TitleViewHolder) holder, position);
        } else if (holder instanceof PayWayAdapter.AppPayViewHolder) {
            bindAppPayViewHolder((PayWayAdapter.AppPayViewHolder) holder, position);
        } else if (holder instanceof PayWayAdapter.CarPayViewHolder) {
            bindCarPayViewHolder((PayWayAdapter.CarPayViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    private void bindTitleViewHolder(final PayWayAdapter.TitleViewHolder holder, int position) {
        final PayWayModel.PayWayItem item = items.get(position);

        // The title text is set only for a non-empty label; isOffline() == 1 picks the car
        // drawable, and any other value picks the app drawable.
        String label = item.getLabel();
        if (!StringUtils.isEmpty(label)) {
            holder.titleView.setText(label);
        }
        holder.iconView.setImageResource(item.isOffline() == 1 ? R.drawable.oc_gua_payments_titile_car : R.drawable.oc_gua_payments_titile_app);
    }

    private void bindAppPayViewHolder(final PayWayAdapter.AppPayViewHolder holder, int position) {
        final PayWayModel.PayWayItem item = items.get(position);
        if (item == null)
            return;

        String label = item.getLabel();
        // Writes "" instead of skipping, so a recycled row doesn't keep the previous item's text.
        holder.labelView.setText(StringUtils.isEmpty(label) ? "" : label);

        String subLabel = item.getSubLabel();
        holder.subLabelView.setText(StringUtils.isEmpty(subLabel) ? "" : subLabel);
        holder.subLabelView.setVisibility(StringUtils.isEmpty(subLabel) ? View.GONE : View.VISIBLE);

        if (!StringUtils.isEmpty(item.getCard())) {
            holder.cardNoView.setText(item.getCard());
            holder.cardNoView.setVisibility(View.VISIBLE);
        } else {
            holder.cardNoView.setVisibility(View.GONE);
        }

        // loadIcon hides the icon when the URL is empty and skips reloading when the row already
        // shows that URL.
        loadIcon(holder, holder.cardIcon, item.getIconUrl());

        // The check is matched by label text, not by object identity, so an item object restored
        // from elsewhere still marks its row.
        if (selectedItem == null) {
            holder.selectIcon.setImageResource(R.drawable.gua_payment_not_selected);
        } else {
            holder.selectIcon.setImageResource(label != null && label.equals(selectedItem.getLabel()) ?
                    R.drawable.gua_payment_selected : R.drawable.gua_payment_not_selected);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null)
                    return;

                // Only a signed row (isSigned() == 1) becomes the single selection, and it clears
                // every toggled row; an unsigned row changes no state but still reaches the
                // listener.
                if (1 == item.isSigned()) {
                    selectedItem = item;
                    selectedItems.clear();
                    notifyDataSetChanged();
                }

                if (listener != null) {
                    // Reported as checked and as a user action whether or not the row was signed.
                    listener.onPayWayClick(item, true, true);
                }
            }
        });

        // A non-zero getDisabled() disables both the label and the row.
        boolean enabled = item.getDisabled() == 0 ? true : false;
        holder.labelView.setEnabled(enabled);
        holder.itemView.setEnabled(enabled);

        if (enabled) {
            // Enabled rows show either the arrow (unsigned) or the check (signed), never both;
            // disabled rows show neither.
            holder.arrowIcon.setVisibility(1 == item.isSigned() ? View.GONE : View.VISIBLE);
            holder.selectIcon.setVisibility(1 == item.isSigned() ? View.VISIBLE : View.GONE);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    private void bindCarPayViewHolder(final PayWayAdapter.CarPayViewHolder holder, int position) {
        final PayWayModel.PayWayItem item = items.get(position);
        if (item == null)
            return;

        String label = item.getLabel();
        holder.labelView.setText(StringUtils.isEmpty(label) ? "" : label);

        String subLabel = item.getSubLabel();
        holder.subLabelView.setText(StringUtils.isEmpty(subLabel) ? "" : subLabel);
        holder.subLabelView.setVisibility(StringUtils.isEmpty(subLabel) ? View.GONE : View.VISIBLE);

        // Starts unchecked and looks for a label match; for example, with selectedItems holding
        // rows labelled A and B, a row labelled B matches on the second pass and breaks out with
        // the selected drawable.
        boolean selected = false;
        holder.selectIcon.setImageResource(R.drawable.gua_payment_not_selected);
        if (selectedItems != null && selectedItems.size() > 0) {
            for (PayWayModel.PayWayItem i : selectedItems) {
                if (label != null && label.equals(i.getLabel())) {
                    selected = true;
                    holder.selectIcon.setImageResource(R.drawable.gua_payment_selected);
                    break;
                }
            }
        }

        loadIcon(holder, holder.cardIcon, item.getIconUrl());

        // The checked state as of this bind; each click calls notifyDataSetChanged, which rebinds
        // the row and captures the state again.
        final boolean finalSelected = selected;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = false;

                if (item == null || selectedItems == null)
                    return;

                int matchIndex = -1;

                // Toggles by tag: if an item with the same tag is already selected it is removed,
                // otherwise this item is appended.
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (item.getTag() == selectedItems.get(i).getTag()) {
                        matchIndex = i;
                        break;
                    }
                }

                if (matchIndex > -1) {
                    selectedItems.remove(matchIndex);
                } else {
                    selectedItems.add(item);
                }

                // Toggling a multi-choice row ends any single selection, so getSelectedItems then
                // returns the list.
                selectedItem = null;
                notifyDataSetChanged();

                if (listener != null) {
                    // select stays false, so isChecked is true when the row was unchecked at bind
                    // time and false when it was checked, which matches the toggle just made.
                    listener.onPayWayClick(item, !finalSelected ? true : select, true);
                }
            }
        });

        boolean enabled = item.getDisabled() == 0 ? true : false;
        holder.labelView.setEnabled(enabled);
        holder.itemView.setEnabled(enabled);
        // Disabled multi-choice rows hide the check icon entirely.
        holder.selectIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public List<PayWayModel.PayWayItem> getSelectedItems() {
        // A new list on each call: the single selection alone if one is set, otherwise a copy of
        // the multi-selection, and empty when neither is set.
        List<PayWayModel.PayWayItem> result = new ArrayList<>();
        if (selectedItem != null) {
            result.add(selectedItem);
        } else { // 车钱多选
            if (selectedItems != null) {
                result.addAll(selectedItems);
            }
        }

        return result;
    }

    public void selectItem(PayWayModel.PayWayItem item) {
        if (item != null) {
            // A STATE_ONE item replaces the selection without the isSigned check that a click
            // makes. A STATE_TWO item is only added when no selected item has its tag, so this
            // method never toggles one off. Other view types change nothing but still rebind.
            if (IGuaFormPayWayItem.PayWayConstants.STATE_ONE == item.getViewType()) {
                selectedItem = item;
                selectedItems.clear();
            } else if (IGuaFormPayWayItem.PayWayConstants.STATE_TWO == item.getViewType()) {
                boolean match = false;
                for (PayWayModel.PayWayItem i : selectedItems) {
                    if (item.getTag() == i.getTag()) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    selectedItems.add(item);
                    selectedItem = null;
                }
            }

            notifyDataSetChanged();

            // The listener hears isUserAction false, and only while some selection exists. For
            // example, passing a STATE_TWO item whose tag is already selected leaves the state
            // unchanged, but the listener still fires because the list is non-empty.
            if (listener != null && (selectedItem != null || selectedItems.size() > 0)) {
                listener.onPayWayClick(item, true, false);
            }
        }
    }

    public void restoreSelection(List<PayWayModel.PayWayItem> selectedItems) {
        // Adds the given selections to the current ones and calls neither notifyDataSetChanged nor
        // the listener; a later setItems or notify redraws the rows.
        if (selectedItems != null) {
            for (PayWayModel.PayWayItem item : selectedItems) {
                if (IGuaFormPayWayItem.PayWayConstants.STATE_ONE == item.getViewType()) {
                    // When several STATE_ONE items are passed, the last one wins.
                    selectedItem = item;
                    
                    // a restored selection tagged 512 marks the matching list item as signed
                    if (selectedItem.getTag() == 512) {
                        PayWayModel.PayWayItem defaultItem = findDefaultItem(items);
                        if (defaultItem != null) {
                            defaultItem.isSigned = 1;
                        }
                    }
                } else if (IGuaFormPayWayItem.PayWayConstants.STATE_TWO == item.getViewType()) {
                    this.selectedItems.add(item);
                }
            }
        }
    }

    private void loadIcon(RecyclerView.ViewHolder holder, ImageView iconView, String url) {
        if (!StringUtils.isEmpty(url)) {
            // The itemView tag holds the last URL loaded into this row and is compared by
            // reference, so only a different String object starts a new Glide load.
            if (url != holder.itemView.getTag()) {
                holder.itemView.setTag(url);

                iconView.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).asBitmap().into(iconView);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setOnPayWayClickListener(OnPayWayClickListener listener) {
        this.listener = listener;
    }

    public interface OnPayWayClickListener {
        /**
         * isChecked is the state the click leaves; isUserAction is true for taps and false from
         * selectItem.
         */
        void onPayWayClick(PayWayModel.PayWayItem item, boolean isChecked, boolean isUserAction);
    }

    // Returns the first item tagged 512, or null if there is none.
    public static PayWayModel.PayWayItem findDefaultItem(List<PayWayModel.PayWayItem> items) {
        // Returns the first match in list order, or null when the list is null.
        if (items != null) {
            for (PayWayModel.PayWayItem i : items) {
                if (i.getTag() == 512) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Row for single-choice options; bindAppPayViewHolder shows arrowIcon and selectIcon in turn
     * depending on the signed state.
     */
    private class AppPayViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView subLabelView;
        ImageView cardIcon;
        TextView cardNoView;
        ImageView selectIcon;
        ImageView arrowIcon;

        public AppPayViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.gua_tv_form_pay_way_list_item_label);
            subLabelView = (TextView) itemView.findViewById(R.id.gua_tv_form_pay_way_list_item_sublabel);
            selectIcon = (ImageView) itemView.findViewById(R.id.gua_payment_select_icon);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_icon);
            cardNoView = (TextView) itemView.findViewById(R.id.card_no);
            cardIcon = (ImageView) itemView.findViewById(R.id.card_icon);
        }
    }

    /**
     * Row for multi-choice options; it has no arrow, and its check icon hides when the item is
     * disabled.
     */
    private class CarPayViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView subLabelView;
        ImageView selectIcon;
        ImageView cardIcon;

        public CarPayViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.gua_tv_form_pay_way_list_item_label);
            subLabelView = (TextView) itemView.findViewById(R.id.gua_tv_form_pay_way_list_item_sublabel);
            selectIcon = (ImageView) itemView.findViewById(R.id.gua_payment_select_icon);
            cardIcon = (ImageView) itemView.findViewById(R.id.card_icon);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.gua_pay_way_title_icon);
            titleView = (TextView) itemView.findViewById(R.id.gua_pay_way_title);
        }
    }
}
