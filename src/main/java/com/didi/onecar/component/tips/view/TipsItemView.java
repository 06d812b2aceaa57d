/*
 * Text view for a single tip option. setTipsValue stores the raw value and shows the currency
 * symbol followed by the formatted amount, with the amount at 1.5 times the text size. It also
 * installs a click handler that reports the raw value to the registered TipSelectListener. The
 * listener is read at click time, so it may be set before or after setTipsValue.
 */
package com.didi.onecar.component.tips.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import com.didi.onecar.component.tips.util.TipsFormatter;

public class TipsItemView extends AppCompatTextView {

    interface TipSelectListener {
        public void onTipSelected(String tips);
    }

    /**
     * Raw, unformatted value, used by the owning view to match items against the selected tip.
     */
    private String tipsValue;

    private TipSelectListener tipSelectListener;

    public TipsItemView(Context context) {
        super(context);
    }

    public TipsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTipsValue(String value) {
        tipsValue = value;
        String tips = TipsFormatter.formatPrice(value);
        String symbol = TipsFormatter.getCurrencySymbol(getContext());
        SpannableStringBuilder str = new SpannableStringBuilder(symbol);
        int len = str.length();
        str.append(tips);
        // The span starts right after the symbol, so only the amount is enlarged. For example, a
        // one-character symbol gives len 1, and the span covers everything after it.
        str.setSpan(new RelativeSizeSpan(1.5f), len, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置金额字号
        setText(str);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipSelectListener != null) {
                    tipSelectListener.onTipSelected(tipsValue);
                }
            }
        });
    }

    public String getTipsValue() {
        return tipsValue;
    }

    public void setOnTipSelectListener(TipSelectListener listener) {
        tipSelectListener = listener;
    }
}
