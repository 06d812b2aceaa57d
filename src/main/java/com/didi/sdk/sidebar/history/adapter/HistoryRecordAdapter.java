/*
 * Declares the contract for a history-order list adapter that also supplies pinned headers to
 * DropPinnedHeaderList. Subclasses get waiting and finished orders through init, may swap finished
 * ones through setFinishData, and track row selection in edit or invoice mode, reporting the
 * selected count to an InoiceCountListener.
 */
package com.didi.sdk.sidebar.history.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.didi.sdk.sidebar.history.model.HistoryOrder;
import com.didi.sdk.sidebar.history.view.DropPinnedHeaderList;

import java.util.List;

public abstract class HistoryRecordAdapter extends BaseAdapter implements
        DropPinnedHeaderList.PinnedHeaderAdapter {

    /**
     * Distinct values 0 and 1; if used as view types they must stay within 0 to getViewTypeCount()
     * minus 1, as BaseAdapter requires.
     */
    public static final int ITEM_TYPE_DATA = 0;
    public static final int ITEM_TYPE_TYPE = 1;

    public abstract void setInvoiceCountListener(InoiceCountListener recordFragment);

    @Override
    public abstract HistoryOrder getItem(int position);

    public abstract void init(Context context, List<HistoryOrder> waitfinishOrderList, List<HistoryOrder> finishOrderList);

    public abstract boolean isEditMode();

    public abstract void setEditMode(boolean isEditable);

    public abstract void setFinishData(List<HistoryOrder> finishOrderList);

    public abstract boolean isItemSelected(View convertView);

    public abstract void setItemSelected(View item, int position, boolean checked);

    public abstract List<HistoryOrder> getSelectedOrderList();

    public abstract void setInvoiceMode(boolean isInvoice);

}
