/*
 * Extends the wheel popup with one listener for all three events. newInstance stores the items,
 * title and listener, and wires confirm to onConfirmed with the wheel's index and cancel to
 * onCanceled. onCreateView adds onItemSelected for each wheel change after the base has built the
 * layout. Because the base dismisses before calling its listeners, confirm and cancel reach this
 * listener as the popup closes.
 */
package com.didi.sdk.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.view.wheel.Wheel;

import java.util.List;

/**
 * A bottom popup to pick one item: the listener hears each turn of the wheel, the confirmed item
 * or the cancel.
 */
public class SimplePickerPopDialog extends SimpleWheelPopup {

    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onConfirmed(int position);

        void onCanceled();
    }

    private OnItemSelectListener listener;

    /**
     * The listener may be null; each callback checks it before calling.
     */
    public static SimplePickerPopDialog newInstance(List<String> items, String title, final OnItemSelectListener listener) {
        final SimplePickerPopDialog dialog = new SimplePickerPopDialog();
        dialog.listener = listener;
        dialog.setWheelData(items);
        dialog.setTitle(title);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.listener != null) {
                    dialog.listener.onConfirmed(dialog.getSelectedIndex());
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.listener != null) {
                    dialog.listener.onCanceled();
                }
            }
        });
        return dialog;
    }

    /**
     * Works before or after the view exists, because the base stores the index and applies it to
     * the wheel when there is one.
     */
    public void setSelectedIndex(int index) {
        setLastSelected(index);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base inflates the layout and sets up the wheel, so the lookup here finds the same
        // wheel.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ((Wheel) root.findViewById(com.didi.passenger.sdk.R.id.core_wheel)).setOnItemSelectedListener(new Wheel.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return root;
    }
}
