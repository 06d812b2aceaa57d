/*
 * Stacks account rows as children of a LinearLayout, putting an inflated divider between each pair
 * of neighbouring rows.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.passenger.sdk.R;

public class AccountItemContainerView extends LinearLayout {

    public AccountItemContainerView(Context context) {
        super(context);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null view is ignored. The divider is added only before the second and later views, so 3
     * rows give 5 children: row, divider, row, divider, row.
     */
    public void appendView(View v) {
        if (v != null) {
            if (getChildCount() > 0) {
                addDivider();
            }
            addView(v);
        }
    }

    private void addDivider() {
        View div = LayoutInflater.from(getContext()).inflate(R.layout.v_divider, null);
        addView(div);
    }
}
