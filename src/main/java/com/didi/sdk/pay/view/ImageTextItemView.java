/*
 * Row view showing an icon beside a text label. Every constructor inflates the row layout into
 * this RelativeLayout and caches the icon and label views, so fillData can later set both in one
 * call.
 */
package com.didi.sdk.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.payment.R;

public class ImageTextItemView extends RelativeLayout {

    private ImageView icon;
    private TextView label;

    public ImageTextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ImageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageTextItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout to this view, so the lookups below search
        // the newly inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.one_payment_v_car_image_text_item, this);
        icon = (ImageView) view.findViewById(R.id.car_item_image);
        label = (TextView) view.findViewById(R.id.car_item_label);
    }

    /**
     * imgRid must be a drawable resource id; calling fillData again replaces both the icon and the
     * text.
     */
    public void fillData(int imgRid, String labelText) {
        icon.setImageResource(imgRid);
        label.setText(labelText);
    }
}
