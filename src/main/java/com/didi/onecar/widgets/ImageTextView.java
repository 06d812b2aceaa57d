/*
 * Horizontal clickable row that inflates a layout holding an icon and a title, with setters for
 * each. The view installs its own click listener, which drops rapid repeat clicks reported by
 * Utils.isFastDoubleClick and passes the rest to the listener from setViewClickListener. Callers
 * should therefore use setViewClickListener; calling setOnClickListener would replace the
 * throttling listener.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.SpanUtil;
import com.didi.sdk.util.Utils;
import com.garmetro.guarana.R;

public class ImageTextView extends LinearLayout {
    private TextView titleView;
    private ImageView icon;
    private Context context;
    private OnClickListener viewClickListener;

    public ImageTextView(Context context) {
        this(context, null);;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Inflated straight into this view, so the layout's views become its children.
        LayoutInflater.from(context).inflate(R.layout.oc_form_img_text_view, this);
        // Width matches the parent and the height comes from the oc_form_trans_region_height
        // dimension.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                this.context.getResources().getDimensionPixelOffset(R.dimen.oc_form_trans_region_height)));

        icon = (ImageView) findViewById(R.id.oc_iv_common_tip);
        titleView = (TextView) findViewById(R.id.oc_tv_common_title);
        setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    if (viewClickListener != null) {
                        viewClickListener.onClick(v);
                    }
                }
            }
        });
    }

    public void setTitle(String text) {
        // The text goes through SpanUtil.buildHighlight before it is displayed.
        titleView.setText(SpanUtil.buildHighlight(context, text));
    }

    public void setIcon(int res) {
        // Set as the background rather than the image source, so the drawable is stretched to the
        // icon view's bounds.
        icon.setBackgroundResource(res);
    }

    public void setIconVisible(int visible) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        icon.setVisibility(visible);
    }

    public void setBackground(int color) {
        // Expects a drawable or color resource id, not a color value, because it is passed to
        // setBackgroundResource.
        setBackgroundResource(color);
    }

    public void setViewClickListener(OnClickListener listener) {
        this.viewClickListener = listener;
    }

}
