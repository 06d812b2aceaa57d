/*
 * A RelativeLayout that inflates an image-and-label item into itself when it is constructed. It
 * exposes setters that fill in the image and text and restyle the label.
 */
package com.didi.sdk.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

public class CarImageTextItemView extends RelativeLayout {

    private ImageView itemImage;
    private TextView itemLabel;

    public CarImageTextItemView(Context context) {
        super(context);
        initViews();
    }

    public CarImageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarImageTextItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so both child fields are set before fillData or setTextStyle
     * can run. Inflating with this as the root attaches the layout directly, and the returned view
     * is this layout itself.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.v_car_image_text_item, this);
        itemImage = (ImageView) view.findViewById(R.id.car_item_image);
        itemLabel = (TextView) view.findViewById(R.id.car_item_label);
    }
    
    /**
     * 设置子VIEW的样式
     */
    public void setTextStyle() {
    	itemLabel.setTextAppearance(getContext(), R.style.TextView_LightGray_Small);
    }

    public void fillData(int resid, String text) {
        itemImage.setImageResource(resid);
        itemLabel.setText(text);
    }
}
