/*
 * Wraps a platform NumberPicker whose range is the indexes of a copied list of strings and whose
 * displayed values are those strings, so the picker's value is the list index. setData resets that
 * range, the selection methods work on the index, and each value change the picker reports reaches
 * the single listener as an index.
 */
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel to pick one of a list of texts (the platform's NumberPicker showing them).
 */
public class Wheel extends FrameLayout {

    public interface OnItemChangedListener {
        void onItemChanged(int position);
    }

    private final NumberPicker picker;
    private List<String> data = new ArrayList<String>();
    private OnItemChangedListener listener;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's own text field from taking focus and
        // opening the keyboard, so it can only be scrolled.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onItemChanged(newVal);
                }
            }
        });
    }

    public void setData(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the wheel; null
        // becomes an empty list.
        data = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        // Old displayed values are dropped before the range changes, so the picker does not read
        // an array of another length while its range is reset.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three items give the range 0 to 2; no items give 0 to 0 with no displayed values, and
        // getSelectedIndex then answers -1.
        picker.setMaxValue(Math.max(0, data.size() - 1));
        if (!data.isEmpty()) {
            picker.setDisplayedValues(data.toArray(new String[data.size()]));
        }
    }

    public void setOnItemSelectedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < data.size()) {
            picker.setValue(index);
        }
    }

    /** The index picked, -1 when the wheel has no data. */
    public int getSelectedIndex() {
        return data.isEmpty() ? -1 : picker.getValue();
    }

    /** The text picked, null when the wheel has no data. */
    public String getSelectedValue() {
        int index = getSelectedIndex();
        return index < 0 ? null : data.get(index);
    }
}
