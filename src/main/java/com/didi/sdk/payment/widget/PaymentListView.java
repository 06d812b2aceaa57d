/*
 * Shows a payment price breakdown as a ListView inside an inflated layout. setItems turns
 * ListItemInfo entries into ListRow objects through buildRows and hands them to the nested
 * ListRowAdapter, which inflates one layout and view holder per row type. A collapsed list ends
 * with a tail row; tapping it rebuilds the adapter with sub-items shown. Tapping a discount or
 * balance row reports code 2 or 3 to the ItemActionListener. A scroll listener shows or hides the
 * up and down indicator views depending on whether every row fits on screen.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.ListItemInfo;

import java.util.ArrayList;

/**
 * 自定义列表项UI
 */
public class PaymentListView extends RelativeLayout {
    private ListRowAdapter adapter;
    /**
     * Set from isExpand only on the first setItems call; afterwards it changes only when the tail
     * row is tapped, which sets it to true.
     */
    private boolean expanded = false;
    /**
     * The last non-null list given to setItems, kept so a tail tap can rebuild the rows from it.
     */
    private ArrayList<ListItemInfo> itemInfos;
    private ListView listView;
    private ItemActionListener listener;

    public PaymentListView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaymentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * A null list is ignored. The first call creates the adapter and fixes the expanded state;
     * later calls keep the current adapter and expanded state and ignore isExpand. For example,
     * setItems(a, false) followed by setItems(b, true) still shows b collapsed with a tail row.
     */
    public void setItems(ArrayList<ListItemInfo> items, boolean isExpand) {
        if (items != null) {
            this.itemInfos = items;
            if (this.adapter == null) {
                this.expanded = isExpand;
                this.adapter = new ListRowAdapter(buildRows(this.itemInfos, this.expanded), getContext());
                this.listView.setAdapter(this.adapter);
                return;
            }
            this.adapter.setRows(buildRows(this.itemInfos, this.expanded));
            this.adapter.notifyDataSetChanged();
        }
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true returns this view, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.one_payment_list_body, this, true);
        this.listView = (ListView) view.findViewById(R.id.main_list);
        View up = view.findViewById(R.id.up);
        View down = view.findViewById(R.id.down);
        this.listView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Equal counts mean every row currently has a child view, so the last
                        // child is the last row.
                        if (visibleItemCount == totalItemCount) {
                            // With no rows the index is -1; getChildAt returns null for an
                            // out-of-range index, so nothing changes.
                            View child = listView.getChildAt(visibleItemCount - 1);
                            if (child != null) {
                                // The last row reaching past the list's bottom edge means it is
                                // clipped, so both indicators stay visible.
                                if (child.getBottom() > listView.getHeight()) {
                                    up.setVisibility(View.VISIBLE);
                                    down.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // All rows fit: only the up indicator is hidden; down keeps
                                // whatever visibility it already had.
                                up.setVisibility(View.GONE);
                                return;
                            }
                            return;
                        }
                        // Some rows have no child view, so part of the list is off screen and both
                        // indicators are shown.
                        up.setVisibility(View.VISIBLE);
                        down.setVisibility(View.VISIBLE);
                    }
                }
        );
        this.listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (adapter != null && itemInfos != null) {
                            // The cases go by view type: TYPE_TAIL expands the list, TYPE_DISCOUNT
                            // and TYPE_BALANCE notify the listener; the other types trigger
                            // nothing. Rows whose adapter isEnabled is false do not reach this
                            // listener.
                            if (adapter.getItemViewType(position) == ListRow.TYPE_TAIL) {
                                // Expansion is one-way: nothing in this class sets expanded back
                                // to false, and rows built with needExpand true contain no tail
                                // row.
                                expanded = true;
                                adapter = new ListRowAdapter(buildRows(itemInfos, expanded), getContext());
                                listView.setAdapter(adapter);
                            } else if (adapter.getItemViewType(position) == ListRow.TYPE_DISCOUNT) {
                                if (listener != null) {
                                    // Code 2 means the discount row was tapped; the balance branch
                                    // below sends 3.
                                    listener.onItemAction(2);
                                }
                            } else if (adapter.getItemViewType(position) == ListRow.TYPE_BALANCE && listener != null) {
                                listener.onItemAction(3);
                            }
                        }
                    }
                }
        );
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Maps each top-level entry to one row. When needExpand is set, that entry's sub-list entries
     * follow right after it. When it is not set, a single tail row is appended at the end. For two
     * entries where the first has two sub entries, the expanded result has 4 rows and the
     * collapsed result has 3 (2 plus the tail). itemInfos must not be null, because size() is
     * called on it.
     */
    private ArrayList<ListRow> buildRows(ArrayList<ListItemInfo> itemInfos, boolean needExpand) {
        ArrayList<ListRow> rows = new ArrayList<>();
        ListRow row = null;
        int i = 0;
        while (i < itemInfos.size()) {
            ListItemInfo itemInfo = itemInfos.get(i);
            // A total-price entry becomes a plain row with no checked or enabled flags, so it
            // keeps the default enabled = true.
            if (itemInfo.type == ListItemInfo.TYPE_TOTAL_PRICE) {
                row = new ListRow(ListRow.TYPE_NORMAL, itemInfo.name, itemInfo.price);
            } else if (itemInfo.type == ListItemInfo.TYPE_DISCOUNT) {
                // Discount and balance rows copy checked and enabled from the entry; the adapter
                // uses these to pick text, color and clickability.
                row = new ListRow(ListRow.TYPE_DISCOUNT, itemInfo.name, itemInfo.price).setChecked(itemInfo.isChecked).setEnabled(itemInfo.isEnable);
            } else if (itemInfo.type == ListItemInfo.TYPE_BALANCE) {
                row = new ListRow(ListRow.TYPE_BALANCE, itemInfo.name, itemInfo.price).setChecked(itemInfo.isChecked).setEnabled(itemInfo.isEnable);
            }
            rows.add(row);
            if (needExpand && itemInfo.mSubList != null) {
                for (int j = 0; j < itemInfo.mSubList.size(); j++) {
                    ListItemInfo.SubListItemInfo tempInfo = itemInfo.mSubList.get(j);
                    // hasPrompt selects the sub type whose info icon is made visible when bound.
                    if (tempInfo.hasPrompt) {
                        row = new ListRow(ListRow.TYPE_SUB_PROMPT, tempInfo.name, tempInfo.price);
                    } else {
                        row = new ListRow(ListRow.TYPE_SUB, tempInfo.name, tempInfo.price);
                    }
                    rows.add(row);
                }
            }
            i++;
        }
        if (!needExpand) {
            rows.add(new ListRow(ListRow.TYPE_TAIL, "", ""));
        }
        return rows;
    }

    /**
     * Receives 2 when an enabled discount row is tapped and 3 when an enabled balance row is
     * tapped.
     */
    public interface ItemActionListener {
        void onItemAction(int i);
    }

    /**
     * One display row. name, price and type are fixed at construction, while the flags are set
     * through chained setters that return this. type also serves as the adapter's view type.
     */
    private static class ListRow {
        public static final int TYPE_BALANCE = 2;
        public static final int TYPE_DISCOUNT = 1;
        public static final int TYPE_EXTRA = 6;
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_SUB = 3;
        public static final int TYPE_SUB_PROMPT = 4;
        public static final int TYPE_TAIL = 5;
        public boolean checked;
        /**
         * Defaults to true, so rows built without setEnabled are clickable and bound with their
         * normal style.
         */
        public boolean enabled = true;
        /**
         * Read only for TYPE_NORMAL rows: true selects large padding, false (the default) selects
         * middle padding.
         */
        public boolean largePadding;
        public final String name;
        public final String price;
        public final int type;

        private ListRow(int type, String name, String price) {
            this.name = name;
            this.type = type;
            this.price = price;
        }

        public ListRow setEnabled(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public ListRow setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public ListRow setLargePadding(boolean isLargePadding) {
            this.largePadding = isLargePadding;
            return this;
        }
    }

    private static class ListRowAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ListRow> rows;

        public ListRowAdapter(ArrayList<ListRow> rows, Context context) {
            this.rows = rows;
            this.context = context;
        }

        public void setRows(ArrayList<ListRow> rows) {
            this.rows = rows;
        }

        public int getCount() {
            return CollectionUtil.size(this.rows);
        }

        public Object getItem(int position) {
            return getRow(position);
        }

        public ListRow getRow(int position) {
            return this.rows != null ? this.rows.get(position) : null;
        }

        public long getItemId(int position) {
            // Every row reports id 0, so ids carry no meaning here.
            return 0;
        }

        /**
         * ListView requires every value from getItemViewType to lie in 0 to getViewTypeCount() -
         * 1; 6 covers TYPE_NORMAL (0) through TYPE_TAIL (5).
         */
        public int getViewTypeCount() {
            return 6;
        }

        public int getItemViewType(int position) {
            ListRow row = getRow(position);
            // A null row occurs only when rows is null, and then falls back to TYPE_SUB.
            return row != null ? row.type : ListRow.TYPE_SUB;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView check isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            ListRow row = getRow(position);
            // Disabled rows cannot be clicked or selected, so a disabled discount or balance row
            // never reaches onItemClick.
            return row != null ? row.enabled : false;
        }

        /**
         * Works in two phases. If no view is passed in, it inflates the layout for the row's type
         * and tags it with a holder. It then binds the row's data by type. Reuse is safe because
         * ListView passes back only a convertView of the same view type, which keeps the getTag
         * casts matching.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case ListRow.TYPE_NORMAL:
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.one_payment_list_item_main_normal, parent, false);
                        convertView.setTag(new ItemViewHolder((RelativeLayout) convertView, (TextView) convertView.findViewById(R.id.main_name), (TextView) convertView.findViewById(R.id.main_price)));
                        break;
                    case ListRow.TYPE_DISCOUNT:
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.one_payment_list_item_main_discount, parent, false);
                        ItemViewHolder holder = new ItemViewHolder((RelativeLayout) convertView, (TextView) convertView.findViewById(R.id.main_name), (TextView) convertView.findViewById(R.id.main_price));
                        holder.goIcon = (ImageView) convertView.findViewById(R.id.main_go);
                        convertView.setTag(holder);
                        break;
                    case ListRow.TYPE_BALANCE:
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.one_payment_list_item_main_balance, parent, false);
                        ItemViewHolder holder2 = new ItemViewHolder((RelativeLayout) convertView, (TextView) convertView.findViewById(R.id.main_name), (TextView) convertView.findViewById(R.id.main_price));
                        holder2.checkBox = (CheckBox) convertView.findViewById(R.id.main_check);
                        convertView.setTag(holder2);
                        break;
                    case ListRow.TYPE_SUB:
                    // TYPE_SUB and TYPE_SUB_PROMPT share one layout and holder. They differ only in
                    // whether the info icon is visible.
                    case ListRow.TYPE_SUB_PROMPT:
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.one_payment_list_item_sub, parent, false);
                        convertView.setTag(new SubItemViewHolder((TextView) convertView.findViewById(R.id.sub_name), (ImageView) convertView.findViewById(R.id.sub_info), (TextView) convertView.findViewById(R.id.sub_price)));
                        break;
                    // The tail layout gets no holder, and the binding switch below has no tail
                    // case, so the tail view is shown as inflated.
                    case ListRow.TYPE_TAIL:
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.one_payment_list_item_tail, parent, false);
                        break;
                }
            }
            switch (type) {
                case ListRow.TYPE_NORMAL:
                    ItemViewHolder normalViewHolder = (ItemViewHolder) convertView.getTag();
                    normalViewHolder.nameView.setText(this.rows.get(position).name);
                    normalViewHolder.priceView.setText(this.rows.get(position).price);
                    // Padding is set in both branches because a recycled view may still carry the
                    // other padding.
                    if (this.rows.get(position).largePadding) {
                        normalViewHolder.setLargePadding(this.context);
                        break;
                    }
                    normalViewHolder.setMiddlePadding(this.context);
                    break;
                case ListRow.TYPE_DISCOUNT:
                    ItemViewHolder discountViewHolder = (ItemViewHolder) convertView.getTag();
                    discountViewHolder.nameView.setText(this.rows.get(position).name);
                    discountViewHolder.priceView.setText(this.rows.get(position).price);
                    // An enabled discount row shows the arrow and the main text color; when it is
                    // unchecked, its price text is replaced by the choose-coupon string.
                    if (this.rows.get(position).enabled) {
                        discountViewHolder.goIcon.setVisibility(View.VISIBLE);
                        discountViewHolder.setMainTextColor(this.context);
                        if (!this.rows.get(position).checked) {
                            discountViewHolder.priceView.setText(this.context.getResources().getString(R.string.one_payment_choose_coupon));
                        }
                        break;
                    }
                    // A disabled discount row is grayed out, loses the arrow, and shows the
                    // disabled-coupon string instead of the price. Each branch resets visibility
                    // and color because the view may have been recycled from the other state.
                    discountViewHolder.setGrayTextColor(this.context);
                    discountViewHolder.goIcon.setVisibility(View.GONE);
                    discountViewHolder.priceView.setText(this.context.getResources().getString(R.string.one_payment_disable_coupon));
                    break;
                case ListRow.TYPE_BALANCE:
                    ItemViewHolder balanceViewHolder = (ItemViewHolder) convertView.getTag();
                    balanceViewHolder.nameView.setText(this.rows.get(position).name);
                    balanceViewHolder.priceView.setText(this.rows.get(position).price);
                    // The check state is applied before the enabled test, so it is set even when
                    // the checkbox is hidden.
                    balanceViewHolder.checkBox.setChecked(this.rows.get(position).checked);
                    if (this.rows.get(position).enabled) {
                        balanceViewHolder.checkBox.setVisibility(View.VISIBLE);
                        // Main color is applied first and then overwritten with gray when the row
                        // is unchecked. An enabled but unchecked balance row therefore shows gray
                        // text next to a visible checkbox.
                        balanceViewHolder.setMainTextColor(this.context);
                        if (this.rows.get(position).checked) {
                            balanceViewHolder.setMainTextColor(this.context);
                            break;
                        }
                        balanceViewHolder.setGrayTextColor(this.context);
                        break;
                    }
                    // A disabled balance row is grayed, hides its checkbox, and shows the
                    // disabled-balance string in place of the price.
                    balanceViewHolder.setGrayTextColor(this.context);
                    balanceViewHolder.checkBox.setVisibility(View.GONE);
                    balanceViewHolder.priceView.setText(this.context.getResources().getString(R.string.one_payment_disable_balance));
                    break;
                case ListRow.TYPE_SUB:
                    SubItemViewHolder normalSubViewHolder = (SubItemViewHolder) convertView.getTag();
                    normalSubViewHolder.name.setText(this.rows.get(position).name);
                    normalSubViewHolder.price.setText(this.rows.get(position).price);
                    // Both sub types share one layout, so the icon's visibility is set on every
                    // bind to undo a recycled view's earlier state.
                    normalSubViewHolder.icon.setVisibility(View.GONE);
                    break;
                case ListRow.TYPE_SUB_PROMPT:
                    SubItemViewHolder subViewHolder = (SubItemViewHolder) convertView.getTag();
                    subViewHolder.name.setText(this.rows.get(position).name);
                    subViewHolder.price.setText(this.rows.get(position).price);
                    subViewHolder.icon.setVisibility(View.VISIBLE);
                    break;
            }
            return convertView;
        }

        private static class SubItemViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView price;

            public SubItemViewHolder(TextView name, ImageView icon, TextView price) {
                this.name = name;
                this.icon = icon;
                this.price = price;
            }
        }

        /**
         * checkBox is set only for balance rows and goIcon only for discount rows; both stay null
         * in other holders.
         */
        private static class ItemViewHolder {
            public CheckBox checkBox;
            public ImageView goIcon;
            public TextView nameView;
            public TextView priceView;
            public RelativeLayout root;

            public ItemViewHolder(RelativeLayout root, TextView name, TextView price) {
                this.nameView = name;
                this.priceView = price;
                this.root = root;
            }

            public void setMainTextColor(Context context) {
                this.nameView.setTextColor(context.getResources().getColor(R.color.one_payment_text_main));
                this.priceView.setTextColor(context.getResources().getColor(R.color.one_payment_text_main));
            }

            public void setGrayTextColor(Context context) {
                this.nameView.setTextColor(context.getResources().getColor(R.color.one_payment_gray));
                this.priceView.setTextColor(context.getResources().getColor(R.color.one_payment_gray));
            }

            /**
             * Large top padding with small bottom padding, applied to the root layout.
             */
            public void setLargePadding(Context context) {
                int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.one_payment_listview_large);
                int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.one_payment_listview_small);
                this.root.setPadding(0, paddingTop, 0, paddingBottom);
            }

            /**
             * Equal middle padding on top and bottom.
             */
            public void setMiddlePadding(Context context) {
                int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.one_payment_listview_middle);
                int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.one_payment_listview_middle);
                this.root.setPadding(0, paddingTop, 0, paddingBottom);
            }
        }
    }
}
