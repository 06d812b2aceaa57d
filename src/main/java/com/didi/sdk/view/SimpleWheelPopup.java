/*
 * A DialogFragment at the bottom of the screen, full width, showing an inflated layout with a
 * title, a Wheel and confirm and cancel buttons. Data and the selected index live in fields until
 * the view is created and are then pushed to the wheel; setters called later also update the wheel
 * directly. Confirm copies the wheel's index into lastSelected before dismissing and then calls
 * its listener. Cancel dismisses and calls its listener without touching lastSelected.
 */
package com.didi.sdk.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom popup with a title, a wheel of texts and confirm / cancel; both close it, then call
 * their listener. getSelectedIndex tells what the wheel shows.
 */
public class SimpleWheelPopup extends DialogFragment {
    /**
     * Never null, because setWheelData turns null into an empty list.
     */
    private List<String> data = new ArrayList<String>();
    /**
     * The index to show when the wheel is built; updated on confirm.
     */
    private int lastSelected;
    private String title;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Set in onCreateView and null until then, which the setters and getSelectedIndex check.
     */
    private Wheel wheel;

    public void setWheelData(List<String> data) {
        // The caller's list itself is kept.
        this.data = data == null ? new ArrayList<String>() : data;
        if (wheel != null) {
            wheel.setData(this.data);
        }
    }

    public void setLastSelected(int index) {
        lastSelected = index;
        if (wheel != null) {
            wheel.setSelectedIndex(index);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /** The index the wheel shows (the last one set before it is shown). */
    public int getSelectedIndex() {
        // Before the view exists this is the stored index; for example, after setLastSelected(2)
        // it returns 2.
        return wheel == null ? lastSelected : wheel.getSelectedIndex();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title before the content is set; the layout carries its own title
        // text.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set in onStart, when the window exists.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.core_wheel_popup, container, false);
        ((TextView) root.findViewById(R.id.core_wheel_title)).setText(title);
        wheel = (Wheel) root.findViewById(R.id.core_wheel);
        wheel.setData(data);
        // The data is set before the index, so the index refers to the new items.
        wheel.setSelectedIndex(lastSelected);
        root.findViewById(R.id.core_wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before dismissing so the choice is remembered; a listener such as
                // SimplePickerPopDialog's then reads it through getSelectedIndex.
                lastSelected = wheel.getSelectedIndex();
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        root.findViewById(R.id.core_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves lastSelected as it was.
                dismissAllowingStateLoss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        return root;
    }
}
