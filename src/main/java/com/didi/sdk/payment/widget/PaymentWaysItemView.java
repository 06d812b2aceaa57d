/*
 * Shows one payment channel as a row with an icon, a name and a checkbox, inflated into this
 * layout. setItemInfo stores the ExtChannelInfo, loads its icon through Glide, shows its channel
 * name, and checks the box when isLatestPayed equals "1". getItemInfo returns the stored info, and
 * the checkbox accessors let a caller read or change the selection after binding.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.ExtChannelInfo;

/**
 * Description:自定义支付方式item
 */
public class PaymentWaysItemView extends RelativeLayout {

    private CheckBox checkBox;

    private TextView extra;

    private ImageView icon;
    private ExtChannelInfo itemInfo;

    private TextView name;

    public PaymentWaysItemView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentWaysItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_payment_pay_ways_item, this, true);
        this.icon = (ImageView) view.findViewById(R.id.payway_image);
        this.name = (TextView) view.findViewById(R.id.payway_name);
        this.extra = (TextView) view.findViewById(R.id.payway_extra);
        // The checkbox is located by tag rather than id, so the layout must give it the tag
        // "payway_checkbox".
        this.checkBox = (CheckBox) view.findViewWithTag("payway_checkbox");
    }

    /**
     * itemInfo must not be null, because its fields are read directly.
     */
    public void setItemInfo(ExtChannelInfo itemInfo) {
        this.itemInfo = itemInfo;
        Glide.with(getContext()).load(itemInfo.icon).into(this.icon);
        this.name.setText(itemInfo.channelName);
        // Calling equals on the literal handles null: a null or any value other than "1" leaves
        // the box unchecked.
        this.checkBox.setChecked("1".equals(itemInfo.isLatestPayed));
    }

    /**
     * Returns null until setItemInfo has been called.
     */
    public ExtChannelInfo getItemInfo() {
        return this.itemInfo;
    }

    public boolean getCheckboxState() {
        return this.checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }
}
