package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * Stands in for results: a message (an error, or no results) that a tap on retries.
 */
public class EmptyView extends FrameLayout {

    public interface OnSelectAddressListener {
        void onSelect(Object poi);
    }

    private TextView errorTitle;
    private OnClickListener emptyClickListener;
    private OnSelectAddressListener selectAddressListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_view_empty, this);
        errorTitle = (TextView) findViewById(R.id.text_error_title);
        findViewById(R.id.layout_error).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyClickListener != null) {
                    emptyClickListener.onClick(v);
                }
            }
        });
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
    }

    /**
     * For a place offered in this view; none is offered here, so it is only kept.
     */
    public void setSelectAddressListener(OnSelectAddressListener listener) {
        selectAddressListener = listener;
    }

    /**
     * Shows the message; none shows the plain retry message.
     */
    public void showError(CharSequence message) {
        if (message == null || message.length() == 0) {
            errorTitle.setText(R.string.poi_one_address_clickme_retry);
        } else {
            errorTitle.setText(message);
        }
    }
}
