/*
 * Inflates the entrance layout and installs one forwarding click handler on its root, so the
 * listener can be set or replaced at any time after construction.
 */
package com.didi.onecar.component.tipsentrance.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class TipsEntranceViewImpl implements TipsEntranceView {

    private View rootView;
    private TextView textView;
    private OnClickListener clickListener;

    public TipsEntranceViewImpl(Context context, ViewGroup parentView) {
        // The parent is used for layout params but not attached, so whoever calls getView must add
        // the root to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.oc_tip_entrance_layout, parentView, false);
        rootView.setFocusable(true);
        textView = (TextView) rootView.findViewById(R.id.tips_entrance);

        // Registered once, this handler reads the clickListener field on each tap, so a null
        // listener makes taps do nothing.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }



    @Override
    public void setEntranceText(CharSequence text) {
        // Null or empty text is ignored, so the previous text stays instead of being cleared.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
