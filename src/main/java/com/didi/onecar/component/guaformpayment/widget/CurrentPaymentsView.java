/*
 * Shows the rider's chosen payment methods as one compact row. showPayWays wraps each PayWayItem
 * in a PaymentItem and puts separator entries between neighbours, then renderItems rebuilds the
 * child views from that list. There are three layouts: a placeholder text when nothing is given,
 * an optional icon plus text for a single method, and a single comma-joined, two-line, ellipsized
 * text for several methods. Each call starts by removing every existing child, so repeated calls
 * replace the row rather than append to it.
 */
package com.didi.onecar.component.guaformpayment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.didi.onecar.util.RpcStreamModelLoader;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.util.ScreenUtil;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentPaymentsView extends LinearLayout {

    public CurrentPaymentsView(Context context) {
        super(context);
        initView();
    }

    public CurrentPaymentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setGravity(Gravity.CENTER);
    }

    public void showPayWays(List<PayWayModel.PayWayItem> items) {
        // Null or empty input passes through wrapItems as null, which renderItems treats as the
        // placeholder case.
        renderItems(wrapItems(items));
    }

    /**
     * The list size tells the cases apart: one original method stays size 1, while two or more
     * grow to at least 3 once separators are added, so size 2 never reaches this method.
     */
    private void renderItems(List<PaymentItem> items) {
        // Clearing first keeps the row from stacking old views when the pay ways change.
        removeAllViews();

        if (items == null || items.size() == 0) {
            TextView tv = new TextView(getContext());
            tv.setText(R.string.oc_form_pay_way);
            tv.setGravity(Gravity.CENTER);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
            tv.setTextColor(getResources().getColor(R.color.oc_color_666666));
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 10dp side margins keep the wrapped, ellipsized text off the row's edges.
            params.setMargins(ScreenUtil.dip2px(getContext(), 10.0F), 0, ScreenUtil.dip2px(getContext(), 10.0F), 0);
            addView(tv, params);
        } else if (items.size() == 1) {
            PaymentItem item = items.get(0);
            // The icon is skipped when there is no URL, so the text sits alone.
            if (!StringUtils.isEmpty(item.getIconUrl())) {
                LayoutParams params = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.ms_15dp),
                        getResources().getDimensionPixelSize(R.dimen.ms_15dp));
                // The 2dp right margin is the gap between the 15dp icon and the text after it.
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.ms_2dp), 0);

                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Loading goes through the app's RpcStreamModelLoader rather than Glide's default
                // fetcher, decoding the image as a bitmap.
                Glide.with(getContext()).using(new RpcStreamModelLoader(getContext()))
                        .load(new GlideUrl(item.getIconUrl())).asBitmap().into(iv);

                addView(iv, params);
            }

            // A card value is shown instead of the label when present, but the text view is only
            // added when the label itself is non-empty.
            if (!StringUtils.isEmpty(item.getLabel())) {
                TextView tv = new TextView(getContext());
                String card = item.getCard();
                tv.setText(TextUtils.isEmpty(card) ? item.getLabel() : card);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
                tv.setTextColor(getResources().getColor(R.color.oc_color_666666));
                addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        } else {
            StringBuilder builder = new StringBuilder();
            for (PaymentItem item : items) {
                // A separator adds ", " before the next item's text. For example, Cash (no card)
                // then Card (card "1234") gives "Cash, 1234".
                if (item.isSeparator()) {
                    builder.append(", ");
                }
                if (!StringUtils.isEmpty(item.getLabel())) {
                    String card = item.getCard();
                    builder.append(TextUtils.isEmpty(card) ? item.getLabel() : card);
                }
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setMaxLines(2);
            tv.setText(builder);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
            tv.setTextColor(getResources().getColor(R.color.oc_color_666666));
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtil.dip2px(getContext(), 10.0F), 0, ScreenUtil.dip2px(getContext(), 10.0F), 0);
            addView(tv, params);
        }
    }

    /**
     * Returns null rather than an empty list when the input is null or empty.
     */
    private List<PaymentItem> wrapItems(List<PayWayModel.PayWayItem> originItems) {
        List<PaymentItem> items = null;
        if (originItems != null && originItems.size() != 0) {
            items = new ArrayList<PaymentItem>();
            for (PayWayModel.PayWayItem item : originItems) {
                items.add(new PaymentItem(item));
            }

            // empty items mark the places where a separator is appended
            // A separator is inserted between each pair of neighbouring items, working from the
            // end so earlier indexes stay valid. For example, with three items the list becomes
            // A, sep, B, sep, C.
            for (int i = items.size() - 1; i > 0; i--) {
                items.add(i, new PaymentItem());
            }
        }
        return items;
    }


    /**
     * A PaymentItem either wraps a PayWayItem or, when built with no argument, acts as a
     * separator. For a separator, every getter returns an empty string.
     */
    class PaymentItem {
        private PayWayModel.PayWayItem payWayItem;

        public PaymentItem(PayWayModel.PayWayItem item) {
            payWayItem = item;
        }

        public PaymentItem() {
        }

        public boolean isSeparator() {
            return payWayItem == null;
        }

        public String getLabel() {
            return (payWayItem != null) ? payWayItem.getLabel() : "";
        }

        public String getIconUrl() {
            return (payWayItem != null) ? payWayItem.getIconUrl() : "";
        }

        public String getCard() {
            return (payWayItem != null) ? payWayItem.getCard() : "";
        }
    }
}
