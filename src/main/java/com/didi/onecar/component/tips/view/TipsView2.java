/*
 * Builds and drives the tip-selection screen: a driver header, a row of tip options across the
 * screen, a large display of the chosen amount, and a confirm button. The constructor inflates the
 * layout, disables confirm and shows a zero selection. setTips then rebuilds the row with one
 * TipsItemView per value, puts dividers between them, and registers this view as each item's
 * listener. A tap on an item goes through onTipSelected into selectTips, which updates
 * selectedTips, the item highlights and the large amount. The confirm button forwards taps to the
 * ConfirmListener.
 */
package com.didi.onecar.component.tips.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.pair.KeyValuePair;
import com.didi.onecar.component.tips.util.TipsFormatter;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RpcStreamModelLoader;
import com.didi.sdk.util.SystemUtil;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class TipsView2 implements TipsItemView.TipSelectListener, TipsContract {

    private static final String TAG = "TipsView";

    private Context context;
    private View rootView;
    private TextView driverNameView;
    private TextView selectedTipsView;
    private ImageView driverPortraitView;
    private LinearLayout tipsContainer;
    private View confirmButton;

    // 当前选中的小费金额，整数，若不需要小费，就是 0
    private int selectedTips = 0;

    private ConfirmListener confirmListener;

    /**
     * Items currently in tipsContainer, in order, so selectTips can update their highlight; the
     * list is cleared together with the container in setTips.
     */
    private List<TipsItemView> tipItems = new ArrayList<>();

    public TipsView2(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.oc_tips_view_layout, null);

        driverNameView = findView(R.id.driver_name);
        driverPortraitView = findView(R.id.driver_portrait);
        selectedTipsView = findView(R.id.selected_tips);
        tipsContainer = findView(R.id.tips_container);
        confirmButton = findView(R.id.confirm_button);
        // Confirm stays disabled until selectTips receives a positive amount.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log(TAG, "on confirm button click : " +
                        (confirmListener == null ? "listener is null" : "listener is not null"));
                if (confirmListener != null) {
                    confirmListener.onClick();
                }

            }
        });
        // Shows a zero amount before any options exist; tipItems is still empty here, so no item
        // highlight changes.
        selectTips("0");
    }


    @Override
    public void setDriverName(CharSequence name) {
        driverNameView.setText(name);
    }

    @Override
    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void setTitle(String title) {
        // The title is not set on a view of this class; it is published on the event bus with an
        // empty key.
        EventBus2.getInstance().publish("action_set_title", new KeyValuePair("", title));
    }

    @Override
    public void setDriverPortrait(String portrait) {
        // A null or empty URL shows the default driver icon. Otherwise Glide loads the URL through
        // RpcStreamModelLoader, using that same icon as the placeholder.
        if (TextUtils.isEmpty(portrait)) {
            driverPortraitView.setImageResource(R.drawable.common_icon_head_driver);
        } else {
            Glide.with(context)
                    .using(new RpcStreamModelLoader(context))
                    .load(new GlideUrl(portrait))
                    .asBitmap()
                    .placeholder(R.drawable.common_icon_head_driver)
                    .into(driverPortraitView);
        }
    }

    /**
     * 设置小费选项
     */
    @Override
    public void setTips(String[] tips) {
        // Null or empty input is ignored, which keeps the current options and margins.
        if (tips != null && tips.length != 0) {
            tipsContainer.removeAllViews();
            tipItems.clear();
            float tipsItemWidth = measureMaxTipWidth(tips);
            float screenWidth = SystemUtil.getScreenWidth();
            float padding = context.getResources().getDimensionPixelSize(R.dimen.tips_item_padding);
            // Side margin is the space left after three padded items, halved and then capped at
            // the _30dip size. For example, screen 1080, item 200 and padding 20 give (1080 -
            // 240*3) / 2 = 180 before the cap. The factor 3 is fixed whatever the array length.
            float gap = (screenWidth - (tipsItemWidth + padding + padding) * 3) / 2;
            float max = context.getResources().getDimensionPixelSize(R.dimen._30dip);
            if (gap > max) {
                gap = max;
            }
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) tipsContainer.getLayoutParams();
            containerParams.leftMargin = (int) gap;
            containerParams.rightMargin = (int) gap;
            tipsContainer.setLayoutParams(containerParams);

            int len = tips.length;
            // Dividers go only between items, so n options add n-1 dividers.
            for (int i = 0; i < len; i++) {
                addTipItem(tips[i]);
                if (i + 1 != len) {
                    addDivider();
                }
            }
            EventBus2.getInstance().publish("event_data_load_success", "tips");
        }
    }

    /**
     * 根据所有小费选项，计算出最长的那个，用于后面计算宽度
     */
    private float measureMaxTipWidth(String[] tips) {
        // Picks the longest formatted amount by character count, not by pixel width. It measures
        // that amount at 1.5 times the base size, matching the enlarged span in TipsItemView, and
        // adds the symbol measured at base size.
        String maxTip = "";
        for (String s : tips) {
            String str = TipsFormatter.formatPrice(s);
            if (str.length() > maxTip.length()) {
                maxTip = str;
            }
        }
        Paint paint = new Paint();
        float baseSize = context.getResources().getDimensionPixelSize(R.dimen.tips_item_base_text_size);
        paint.setTextSize(baseSize);
        float symbolWidth = paint.measureText(TipsFormatter.getCurrencySymbol(context));
        paint.setTextSize(baseSize * 1.5f);
        float amountWidth = paint.measureText(maxTip);
        return symbolWidth + amountWidth;
    }

    @Override
    public int getSelectedTips() {
        return selectedTips;
    }

    /**
     * 选择某一个选项
     */
    private void selectTips(String temp) {
        // temp 是数字金额
        try {
            // A parse failure keeps the previous selectedTips.
            selectedTips = Integer.parseInt(temp);
        } catch (Throwable e) {}

        // Enabling happens only here; nothing in this class disables confirm again after the
        // constructor.
        if (selectedTips > 0 ) {
            confirmButton.setEnabled(true);
        }

        for (TipsItemView v : tipItems) {
            // Highlight is matched on the raw string, not on the parsed integer.
            v.setSelected(v.getTipsValue().equals(temp));
        }


        // 单独处理 selectedTips
        String tips = TipsFormatter.formatPrice(temp);
        String symbol = TipsFormatter.getCurrencySymbol(context);
        SpannableStringBuilder str = new SpannableStringBuilder(symbol);
        int len = str.length();
        str.append(tips);
        // Same symbol-plus-amount layout as TipsItemView, but here the amount is three times the
        // text size.
        str.setSpan(new RelativeSizeSpan(3f), len, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置金额字号
        selectedTipsView.setText(str);
    }

    private void addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.oc_color_CCCCCC));
        // A one-pixel-wide line spanning the container's height, inset at the top and bottom.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        dividerParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.ms_14dp);
        dividerParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.ms_15dp);
        tipsContainer.addView(divider, dividerParams);
    }

    private void addTipItem(String value) {
        // The item is inflated without attaching to the container, so the params built below apply
        // when it is added.
        TipsItemView v = (TipsItemView) LayoutInflater.from(context).inflate(R.layout.tips_item_view, tipsContainer, false);
        v.setLines(1);
        v.setTipsValue(value);
        v.setOnTipSelectListener(this);
        // Equal weights split the row width evenly among the items, with the one-pixel dividers in
        // between.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.weight = 1;
        tipsContainer.addView(v, itemParams);
        tipItems.add(v);
    }

    private <T extends View> T findView(@IdRes int id) {
        // Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
        // ClassCastException at the assignment.
        return (T) rootView.findViewById(id);
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onTipSelected(String tips) {
        selectTips(tips);
    }


}
