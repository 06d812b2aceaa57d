/*
 * Extends the standard NumberPicker so that any EditText child added to it gets a fixed text
 * color. Each addView overload first lets the superclass attach the child and then passes the
 * child to styleEditText. This way the color is applied whichever overload is used to add the
 * child.
 */
package com.didi.sdk.sidebar.setup.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.didi.hotpatch.Hack;

public class DNumberPicker extends NumberPicker {
    private int textColor = 0xff333333;

    public DNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 保存字体颜色
     *
     * @param color 字体颜色
     */
    @Override
    public void setTextColor(int color) {
        this.textColor = color;
    }


    @Override
    public void addView(View child) {
        // Styling runs after super.addView, so the child is already attached when its color is
        // set.
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        styleEditText(child);
    }

    //重置字体颜色
    private void styleEditText(View edit) {
        // Only EditText children are recolored; any other child is added unchanged.
        if (edit instanceof EditText) {
            ((EditText) edit).setTextColor(0xff333333);
        }
    }
}
