/*
 * Compound view that inflates an icon and a text label into itself. The string setter hides the
 * label for empty text and shows it otherwise; the resource setter always shows it.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.StringUtils;
import com.garmetro.guarana.R;

public class SuccessStateView extends FrameLayout {
    private ImageView iconView;
    private TextView textView;

    public SuccessStateView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SuccessStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private void initViews() {
        // With this view as the root, the layout is attached here and the return value is this
        // view, so both lookups search the same tree.
        View view = inflate(getContext(), R.layout.oc_success_state_layout, this);
        iconView = (ImageView) view.findViewById(R.id.oc_iv_success_state);
        textView = (TextView) findViewById(R.id.oc_tv_success_state);
    }

    public void setText(String text) {
        if (StringUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so an empty label takes no space next to the icon.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
        // Always made visible, even if the resource string is empty.
        textView.setVisibility(View.VISIBLE);
    }

    public void setIconIv(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

}
