/*
 * Shows either a message panel (retry or change-keyword text) or a list of suggestion rows in
 * place of address results. Callers switch between the two with showEmpty/showNoSearch and
 * setStartItems/setEndItems, each of which flips visibility between errorView and errorList and,
 * for the list, installs a freshly built adapter. The mode field records which state was last
 * chosen. Taps on the panel reach emptyClickListener only in empty mode, while list taps send tip
 * rows to that same listener and start or address rows to selectAddressListener. Only mode is
 * carried through saved instance state.
 */
package com.didi.sdk.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class EmptyView extends FrameLayout {
    /**
     * Of these modes, only MODE_EMPTY is ever compared against, so it is the only one that changes
     * behaviour: it lets taps on the message panel reach emptyClickListener.
     */
    private static final int MODE_EMPTY = 1;
    private static final int MODE_NO_SEARCH = 2;
    private static final int MODE_LIST = 3;

    private View errorView = null;
    private LinearLayout errorContainer = null;
    private TextView errorTitle = null;
    private ListView errorList = null;
    private OnClickListener emptyClickListener = null;
    private OnSelectAddressListener selectAddressListener = null;
    private ArrayList<EmptyViewItem> items = null;
    /**
     * Starts in MODE_EMPTY, the same default SavedState uses when nothing was read.
     */
    private int mode = MODE_EMPTY;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups in initViews only work after this call.
        LayoutInflater.from(context).inflate(R.layout.one_address_view_empty, this);
        initViews();
    }

    public void setEmptyClickListener(OnClickListener clickListener) {
        emptyClickListener = clickListener;
    }

    public void setSelectAddressListener(OnSelectAddressListener listener) {
        selectAddressListener = listener;
    }

    /**
     * Builds the rows as the tip row, then the row made from 1 and brand, then one row per start
     * address, so two addresses give four rows. A null or empty start still shows the tip and
     * brand rows, but mode is switched to MODE_LIST only when start has entries.
     */
    public void setStartItems(ArrayList<Address> start, Address brand) {
        if (!CollectionUtil.isEmpty(start)) {
            mode = MODE_LIST;

            errorView.setVisibility(View.GONE);
            errorList.setVisibility(View.VISIBLE);
            ArrayList<EmptyViewItem> items = new ArrayList<EmptyViewItem>();
            items.add(new EmptyViewItem(2));
            items.add(new EmptyViewItem(1, brand));
            Iterator<Address> iter = start.iterator();
            while (iter.hasNext()) {
                items.add(new EmptyViewItem(iter.next()));
            }
            // A new adapter is set on every call, so earlier rows are replaced rather than
            // appended to.
            EmptyViewItemAdapter adapter = new EmptyViewItemAdapter(items);
            errorList.setAdapter(adapter);
        } else {
            errorView.setVisibility(View.GONE);
            errorList.setVisibility(View.VISIBLE);
            ArrayList<EmptyViewItem> items = new ArrayList<EmptyViewItem>();
            items.add(new EmptyViewItem(2));
            items.add(new EmptyViewItem(1, brand));
            EmptyViewItemAdapter adapter = new EmptyViewItemAdapter(items);
            errorList.setAdapter(adapter);
        }
    }

    /**
     * Same as setStartItems but with no brand row: three addresses give four rows, and an empty or
     * null list gives only the tip row.
     */
    public void setEndItems(ArrayList<Address> end) {
        if (!CollectionUtil.isEmpty(end)) {
            mode = MODE_LIST;

            errorView.setVisibility(View.GONE);
            errorList.setVisibility(View.VISIBLE);
            ArrayList<EmptyViewItem> items = new ArrayList<EmptyViewItem>();
            items.add(new EmptyViewItem(2));
            Iterator<Address> iter = end.iterator();
            while (iter.hasNext()) {
                items.add(new EmptyViewItem(iter.next()));
            }
            EmptyViewItemAdapter adapter = new EmptyViewItemAdapter(items);
            errorList.setAdapter(adapter);
        } else {
            errorView.setVisibility(View.GONE);
            errorList.setVisibility(View.VISIBLE);
            ArrayList<EmptyViewItem> items = new ArrayList<EmptyViewItem>();
            items.add(new EmptyViewItem(2));
            EmptyViewItemAdapter adapter = new EmptyViewItemAdapter(items);
            errorList.setAdapter(adapter);
        }
    }

    /**
     * Shows the panel with the retry text; because mode becomes MODE_EMPTY, taps on the panel are
     * forwarded to emptyClickListener.
     */
    public void showEmpty() {
        mode = MODE_EMPTY;

        errorView.setVisibility(View.VISIBLE);
        errorTitle.setText(getResources().getText(R.string.one_address_clickme_retry));
        errorList.setVisibility(View.GONE);
    }

    /**
     * Shows the same panel with the change-keyword text; with MODE_NO_SEARCH the panel's click
     * handler does nothing.
     */
    public void showNoSearch() {
        mode = MODE_NO_SEARCH;

        errorView.setVisibility(View.VISIBLE);
        errorTitle.setText(getResources().getText(R.string.one_address_error_search_change_keyword));
        errorList.setVisibility(View.GONE);
    }

    public FrameLayout.LayoutParams getErrorViewLayoutParams() {
        // The cast holds only while layout_error_container's parent in the inflated layout is a
        // FrameLayout; otherwise this throws ClassCastException.
        return (FrameLayout.LayoutParams) errorContainer.getLayoutParams();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only mode is added on top of the framework's state; the list rows and which child is
        // visible are not stored.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedMode = mode;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state not produced by this class, such as null or another type, goes to the
        // superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        // The wrapped superclass state is unwrapped first, because the superclass expects its own
        // state object, not SavedState.
        super.onRestoreInstanceState(savedState.getSuperState());
        mode = savedState.savedMode;
    }

    private void initViews() {
        errorView = findViewById(R.id.layout_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_EMPTY && emptyClickListener != null) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        errorContainer = (LinearLayout) findViewById(R.id.layout_error_container);
        errorTitle = (TextView) findViewById(R.id.text_error_title);
        errorList = (ListView) findViewById(R.id.list_error);
        errorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter's getItem returns null for an empty list, so the null check
                    // covers that case; any exception thrown here or inside a listener is caught
                    // below and ignored.
                    EmptyViewItem item = (EmptyViewItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        // type 2: tip row, 1: start row, 3: address row
                        if (item.emptyViewType == 2) {
                            if (emptyClickListener != null) {
                                emptyClickListener.onClick(view);
                            }
                        } else if (item.emptyViewType == 1) {
                            if (selectAddressListener != null) {
                                selectAddressListener.onSelect(item.address);
                            }
                        } else if (item.emptyViewType == 3) {
                            if (selectAddressListener != null) {
                                selectAddressListener.onSelect(item.address);
                            }
                        }
                    }
                } catch (Exception ex) {}
            }
        });
    }

    public interface OnSelectAddressListener {
        public void onSelect(Address address);
    }

    /**
     * The parcel holds the superclass state followed by one int, so the Parcel constructor must
     * read in the same order that writeToParcel writes.
     */
    public static class SavedState extends BaseSavedState {
        int savedMode = MODE_EMPTY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedMode);
        }

        /**
         * The Parcelable mechanism uses CREATOR to rebuild SavedState objects and arrays of them
         * from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
