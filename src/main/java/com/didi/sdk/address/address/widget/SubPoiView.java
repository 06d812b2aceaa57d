/*
 * Shows up to six sub-address entries in two rows of three text cells, where the bottom row
 * appears only when there are more than three entries. initViews, run from the constructor, looks
 * up the cells. fillData then binds the list to the cells in order, hides unused cells and wires
 * each filled cell's click to the listener given to setOnItemClickLister. The list is kept in a
 * field so that onSaveInstanceState can store it in SavedState, and onRestoreInstanceState
 * rebuilds the cells by calling fillData again.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 子POI列表，最多展示6条，超过3条时显示第二行。
 */
public class SubPoiView extends LinearLayout {

    /**
     * Number of cells in the top row; the bottom row shows only when the entry count exceeds it,
     * so 4 entries show both rows and 3 show only the top.
     */
    private final int maxVisibleCount = 3;

    /**
     * Holds the bottom three cells and is shown or hidden as a whole at the end of fillData.
     */
    private ViewGroup bottomLayout;

    private TextView topLeftView;
    private TextView topMiddleView;
    private TextView topRightView;

    private TextView bottomLeftView;
    private TextView bottomMiddleView;
    private TextView bottomRightView;

    public SubPoiView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the cells are found before fillData can run.
     */
    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Passing this view as the parent attaches the layout's cells as children, which is why
        // findViewById on the result finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.one_address_sub_poi, this);
        bottomLayout = view.findViewById(R.id.layout_bottom);

        topLeftView = view.findViewById(R.id.tv_top_left);
        topMiddleView = view.findViewById(R.id.tv_top_middle);
        topRightView = view.findViewById(R.id.tv_top_right);

        bottomLeftView = view.findViewById(R.id.tv_bottom_left);
        bottomMiddleView = view.findViewById(R.id.tv_bottom_middle);
        bottomRightView = view.findViewById(R.id.tv_bottom_right);
    }

    /**
     * Read when a cell is clicked, not when fillData binds, so a listener set after fillData still
     * gets clicks.
     */
    private OnItemClickListener itemClickListener;
    public void setOnItemClickLister(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private ArrayList<Address> addresses;
    /**
     * The list is kept even when null or empty; in that case the whole view is hidden and the
     * cells keep whatever they showed before.
     */
    public void fillData(ArrayList<Address> addresses) {
        this.addresses = addresses;
        if (addresses == null || addresses.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // This order, top-left through bottom-right, decides which list index lands in which cell.
        List<TextView> viewList = new ArrayList<>();
        viewList.add(topLeftView);
        viewList.add(topMiddleView);
        viewList.add(topRightView);
        viewList.add(bottomLeftView);
        viewList.add(bottomMiddleView);
        viewList.add(bottomRightView);

        int size = viewList.size();
        int addressSize = addresses.size();
        for (int i = 0; i < size; i++) {
            final TextView textView = viewList.get(i);
            // Cell i shows entry i when it exists; with 5 entries, cells 0 to 4 are filled and
            // cell 5 is made invisible.
            if (i <= addressSize - 1) {
                // Captured per cell so each click listener reports its own entry and index.
                final int position = i;
                final Address address = addresses.get(i);
                // A null entry still takes its cell, shows empty text and is passed to the
                // listener as null.
                textView.setText(address != null ? address.getDisplayName() : "");
                textView.setVisibility(VISIBLE);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(address, position);
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the cell's space in its row, and clearing the listener stops a
                // click from reporting an earlier entry.
                textView.setVisibility(INVISIBLE);
                textView.setOnClickListener(null);
            }
        }
        bottomLayout.setVisibility(addressSize > maxVisibleCount ? VISIBLE : GONE);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the entry list is added to the base state; the click listener is not saved.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.addresses = this.addresses;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            // Replaying through fillData also restores the visibility of the view, the cells and
            // the bottom row.
            fillData(savedState.addresses);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 子POI点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is the cell index, from 0 to 5, and matches the index in the list given to
         * fillData.
         */
        void onItemClick(Address address, int position);
    }

    public static class SavedState extends BaseSavedState {

        ArrayList<Address> addresses;


        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Used by the framework to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written as Serializable, so every list element must be serializable for saving to
            // succeed.
            dest.writeSerializable(addresses);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order as writeToParcel: the base state first, through super, and
            // then the list.
            this.addresses = (ArrayList) in.readSerializable();
        }

    }
}
