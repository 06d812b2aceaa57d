/*
 * Builds the report popup: the constructor inflates the layout and sends backdrop and close taps
 * to the listener's onClose, and bindData fills the title and the item rows. bindData splits the
 * items into horizontal rows of equal-weight cells, and each cell's tap hands the listener a new
 * ReportItem. The show and dismiss animations fade the backdrop and slide the panel in step. The
 * caller learns when either ends through the listener on the slide.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.unity.ReportItem;

/**
 * The report dialog's content: a dimmed backdrop and, at the bottom, the title and the items
 * (rows of four for passengers, three for drivers) with their icons; tapping the backdrop or
 * close closes it, tapping an item starts its report.
 */
public class BottomPopupView extends FrameLayout {
    /**
     * Milliseconds for both the fade and the slide, so the two end together.
     */
    private static final long ANIMATION_DURATION = 250;

    public interface DialogListener {
        void onInnerItemClick(ReportItem item);

        void onClose();
    }

    private final View backdrop;
    private final View panel;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private DialogListener listener;

    public BottomPopupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.report_v_bottom_popup, this, true);
        backdrop = findViewById(R.id.report_popup_backdrop);
        panel = findViewById(R.id.report_popup_panel);
        titleView = (TextView) findViewById(R.id.report_popup_title);
        itemsView = (LinearLayout) findViewById(R.id.report_popup_items);
        // One listener serves both backdrop and close button; it reads the field when tapped, so
        // taps before bindData do nothing.
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
        backdrop.setOnClickListener(close);
        findViewById(R.id.report_popup_close).setOnClickListener(close);
    }

    public void bindData(DialogInfo dialogInfo, FixInfo fixInfo, DialogListener listener) {
        this.listener = listener;
        // A null dialogInfo leaves an empty title and, after the clear below, no items.
        titleView.setText(dialogInfo == null ? "" : dialogInfo.report_dialog_title);
        // Cleared first so binding again replaces the rows instead of adding more.
        itemsView.removeAllViews();
        if (dialogInfo == null) {
            return;
        }
        int perRow = CommonUtil.isDriverClient(fixInfo) ? Constant.USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT
                : Constant.USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT;
        LinearLayout row = null;
        for (int i = 0; i < dialogInfo.itemShowInfos.size(); i++) {
            // A new row starts every perRow items; with 4 per row, 10 items open rows at 0, 4 and
            // 8, holding 4, 4 and 2. Because each row's weight sum is perRow, the two last cells
            // keep the width of full-row cells.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(perRow);
                itemsView.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(itemView(dialogInfo.itemShowInfos.get(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View itemView(final ItemShowInfo info) {
        // Inflated against itemsView for its layout params but not attached; row.addView attaches
        // it with weight 1.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.report_v_popup_item, itemsView, false);
        ImageView icon = (ImageView) item.findViewById(R.id.report_item_icon);
        ((TextView) item.findViewById(R.id.report_item_title)).setText(info.event_title);
        // The bundled icon shows first; a zero id means none. With an icon URL, Glide loads it
        // with that resource as placeholder.
        if (info.mDefaultIconResId != 0) {
            icon.setImageResource(info.mDefaultIconResId);
        }
        if (!TextUtils.isEmpty(info.event_icon)) {
            Glide.with(getContext().getApplicationContext()).load(info.event_icon)
                    .placeholder(info.mDefaultIconResId).into(icon);
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each tap makes a fresh ReportItem, which equals an earlier one of the same
                    // event_id.
                    listener.onInnerItemClick(new ReportItem(info));
                }
            }
        });
        return item;
    }

    public void startShowAnimation(Animation.AnimationListener animationListener) {
        animate(new AlphaAnimation(0f, 1f), slide(1f, 0f), animationListener);
    }

    public void startDismissAnimation(Animation.AnimationListener animationListener) {
        animate(new AlphaAnimation(1f, 0f), slide(0f, 1f), animationListener);
    }

    /**
     * Offsets relative to the panel's own height: 1 is one full height below its place, 0 is its
     * place.
     */
    private static Animation slide(float from, float to) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
    }

    private void animate(Animation fade, Animation slide, Animation.AnimationListener animationListener) {
        fade.setDuration(ANIMATION_DURATION);
        fade.setFillAfter(true);
        slide.setDuration(ANIMATION_DURATION);
        slide.setFillAfter(true);
        // Only the slide reports to the listener; the fade has the same duration and so ends at
        // the same moment.
        slide.setAnimationListener(animationListener);
        backdrop.startAnimation(fade);
        panel.startAnimation(slide);
    }
}
