/*
 * Flattens the two order lists into one list of rows, made of header titles and orders, which
 * every position-based method reads. The rows are rebuilt by init, setFinishData and
 * notifyDataSetChanged, so a caller that changes the lists in place must call
 * notifyDataSetChanged. Ticks made in edit mode are kept in a set that survives a rebuild only for
 * orders still listed, while invoice ticks are stored on the orders themselves. The pinned-header
 * methods read neighbouring rows to choose the header's state and its title.
 */
package com.didi.sdk.sidebar.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didi.sdk.sidebar.history.adapter.InoiceCountListener;
import com.didi.sdk.sidebar.history.model.HistoryOrder;
import com.didi.sdk.sidebar.history.util.TimeFormatFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The rows of the history list: a section header ("in progress", "finished") before the orders
 * of each section that has any. In edit mode each order has a tick (to delete the ticked ones); in
 * invoice mode the finished orders have a tick for the invoice, and the listener gets the count.
 */
public class HistoryRecordAdapterImpl extends HistoryRecordAdapter {
    /**
     * Section headers are read through this context, so init must run before a non-empty list is
     * built into rows; the no-argument constructor leaves it null.
     */
    private Context context;
    /**
     * After init neither list is null, and the caller's lists are kept as given, so the caller's
     * later changes show after notifyDataSetChanged.
     */
    private List<HistoryOrder> waitfinishOrderList = new ArrayList<>();
    private List<HistoryOrder> finishOrderList = new ArrayList<>();
    /** each row: a HistoryOrder, or the title of a section header */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The insertion order is kept, so getSelectedOrderList returns orders in the order they were
     * ticked.
     */
    private final Set<HistoryOrder> selected = new LinkedHashSet<>();
    private boolean editMode;
    /**
     * Both modes can be on at once; getView then gives finished orders the invoice tick and other
     * orders the edit tick.
     */
    private boolean invoiceMode;
    private InoiceCountListener invoiceCountListener;

    public HistoryRecordAdapterImpl() {
    }

    public HistoryRecordAdapterImpl(Context context, List<HistoryOrder> waitfinishOrderList, List<HistoryOrder> finishOrderList) {
        init(context, waitfinishOrderList, finishOrderList);
    }

    @Override
    public void init(Context context, List<HistoryOrder> waitfinishOrderList, List<HistoryOrder> finishOrderList) {
        this.context = context;
        this.waitfinishOrderList = waitfinishOrderList == null ? new ArrayList<HistoryOrder>() : waitfinishOrderList;
        setFinishData(finishOrderList);
    }

    @Override
    public void setFinishData(List<HistoryOrder> finishOrderList) {
        this.finishOrderList = finishOrderList == null ? new ArrayList<HistoryOrder>() : finishOrderList;
        // Only the finished list is replaced; the rows are rebuilt with the current waiting list.
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        if (!waitfinishOrderList.isEmpty()) {
            // For example, 2 waiting and 3 finished orders give [unfinished title, w1, w2,
            // finished title, f1, f2, f3], 7 rows. A section with no orders gets no header.
            rows.add(context.getString(R.string.history_record_unfinished));
            rows.addAll(waitfinishOrderList);
        }
        if (!finishOrderList.isEmpty()) {
            rows.add(context.getString(R.string.history_record_finished));
            rows.addAll(finishOrderList);
        }
        // Ticked orders that are no longer in either list are dropped, so getSelectedOrderList
        // never returns them.
        selected.retainAll(rows);
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt before the view is told, so the list reads rows that match the
        // current lists.
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public void setInvoiceCountListener(InoiceCountListener listener) {
        this.invoiceCountListener = listener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * The order of the row; null for a section header.
     */
    @Override
    public HistoryOrder getItem(int position) {
        // A position out of range gives null rather than throwing, as a header does.
        Object row = position >= 0 && position < rows.size() ? rows.get(position) : null;
        return row instanceof HistoryOrder ? (HistoryOrder) row : null;
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they change when the rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Headers and orders use separate view types, so a recycled header view is never handed
        // back for an order row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, this does no range check, so the position must be within the rows.
        return rows.get(position) instanceof HistoryOrder ? ITEM_TYPE_DATA : ITEM_TYPE_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked.
        return getItemViewType(position) == ITEM_TYPE_DATA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_TYPE_TYPE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v_history_record_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.history_header_title)).setText((String) rows.get(position));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v_history_record_item, parent, false);
        }
        final HistoryOrder order = getItem(position);
        ((TextView) convertView.findViewById(R.id.history_item_time)).setText(timeText(order.getSetupTime()));
        ((TextView) convertView.findViewById(R.id.history_item_from)).setText(order.getFromName());
        ((TextView) convertView.findViewById(R.id.history_item_to)).setText(order.getToName());
        ((TextView) convertView.findViewById(R.id.history_item_status)).setText(order.getStatusDesc());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.history_item_check);
        // The listener is cleared before setChecked, so a recycled view's old listener does not
        // fire for the new order.
        check.setOnCheckedChangeListener(null);
        // In invoice mode a waiting order falls through to the edit check below and gets a tick
        // only when edit mode is also on.
        if (invoiceMode && finishOrderList.contains(order)) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(order.isInvoiceSelected());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    order.setInvoiceSelected(isChecked);
                    if (invoiceCountListener != null) {
                        // The count covers every finished order, not only the rows on screen.
                        invoiceCountListener.onSelectCountChange(invoiceCount());
                    }
                }
            });
        } else if (editMode) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(selected.contains(order));
            // In edit mode the tick does not take clicks; it changes only through setItemSelected.
            check.setClickable(false);
        } else {
            check.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String timeText(long setupTimeSeconds) {
        // A time of zero or less shows as empty text.
        if (setupTimeSeconds <= 0) {
            return "";
        }
        long millis = setupTimeSeconds * 1000L;
        String day = TimeFormatFactory.getDateFormat(millis, context);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
        // The time is in seconds, so it is multiplied by 1000. When the day text is empty only the
        // time shows, such as "14:05".
        return TextUtils.isEmpty(day) ? time : day + " " + time;
    }

    private int invoiceCount() {
        int count = 0;
        for (HistoryOrder order : finishOrderList) {
            if (order.isInvoiceSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean isEditable) {
        editMode = isEditable;
        if (!isEditable) {
            // Leaving edit mode clears every tick. The rows are unchanged, so the view is told
            // without a rebuild.
            selected.clear();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setInvoiceMode(boolean isInvoice) {
        // Nothing is refreshed here, so the caller must notify for the invoice ticks to appear or
        // go.
        invoiceMode = isInvoice;
    }

    @Override
    public boolean isItemSelected(View convertView) {
        CheckBox check = convertView == null ? null : (CheckBox) convertView.findViewById(R.id.history_item_check);
        // This reads the tick shown in the view, not the selected set.
        return check != null && check.isChecked();
    }

    @Override
    public void setItemSelected(View item, int position, boolean checked) {
        // Header positions are ignored.
        HistoryOrder order = getItem(position);
        if (order == null) {
            return;
        }
        if (checked) {
            selected.add(order);
        } else {
            selected.remove(order);
        }
        CheckBox check = item == null ? null : (CheckBox) item.findViewById(R.id.history_item_check);
        if (check != null) {
            check.setChecked(checked);
        }
    }

    @Override
    public List<HistoryOrder> getSelectedOrderList() {
        // A copy is returned, so changing it leaves the selection as it is.
        return new ArrayList<>(selected);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= rows.size()) {
            return PINNED_HEADER_GONE;
        }
        // With the rows [unfinished title, w1, w2, finished title, …], position 2 gives
        // PINNED_HEADER_PUSHED_UP because the next row is a header, and position 1 gives
        // PINNED_HEADER_VISIBLE.
        if (position + 1 < rows.size() && getItemViewType(position + 1) == ITEM_TYPE_TYPE) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * The pinned header shows the title of the section the row is in.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // This walks back from the position, capped at the last row, to the nearest header title.
        // With no rows the header is left as it is. Alpha runs from 0 to 255, so 255 gives 1.0 and
        // 128 about 0.5.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                TextView title = (TextView) header.findViewById(R.id.history_header_title);
                if (title != null) {
                    title.setText((String) rows.get(i));
                }
                header.setAlpha(alpha / 255f);
                return;
            }
        }
    }
}
