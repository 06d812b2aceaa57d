/*
 * Shows one of two inflated layouts, a fee layout and a no-fee layout, stacked in a transparent
 * FrameLayout. setViewType makes one layout visible and looks up that layout's child views into
 * fields. The other setters write only to those fields, and they silently do nothing when the
 * current layout lacks the view or no type has been set yet. Click listeners are kept in separate
 * fields and read at click time, so they can be registered before or after the layout is chosen.
 */
package com.didi.onecar.component.penalty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class PenaltyView extends FrameLayout implements IPenaltyView {
    /**
     * Inflated once in the constructor. Switching type only changes visibility, so text set
     * earlier stays inside each layout.
     */
    private View hasFeeLayout;
    private View noFeeLayout;

    /**
     * Child views of the current layout. They are null until setViewType picks a layout, and
     * clearViews resets them on each switch.
     */
    private TextView messageView;
    private ImageView iconView;
    private TextView cancelRuleView;
    private TextView costView;
    private View gotoPayView;
    private TextView cancelReasonChooseView;
    private TextView cancelReasonView;
    /**
     * Starts null, so the first call with any non-null type applies, while an initial null call is
     * ignored.
     */
    private ViewType viewType = null;
    /**
     * Set by the caller and looked up only when a click happens, so a listener registered before
     * setViewType still takes effect.
     */
    private OnClickListener cancelRuleListener;
    private OnClickListener gotoPayListener;
    private OnClickListener cancelReasonListener;

    public PenaltyView(Context context) {
        this(context, null);
    }

    public PenaltyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenaltyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added with explicit MATCH_PARENT params, so
        // both fill this frame.
        hasFeeLayout = inflater.inflate(R.layout.oc_penalty_has_fee_view, this, false);
        noFeeLayout = inflater.inflate(R.layout.oc_penalty_no_fee_view, this, false);
        addView(hasFeeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(noFeeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The fee layout is GONE and the no-fee layout INVISIBLE, so nothing shows until a type is
        // set, but the no-fee layout still takes part in measuring.
        hasFeeLayout.setVisibility(View.GONE);
        noFeeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setViewType(ViewType viewType) {
        // Repeating the current type returns early, so the lookups and click wrappers are not
        // redone.
        if (this.viewType != viewType) {
            this.viewType = viewType;
            // Drops references from the previous layout so the setters cannot write into the
            // hidden one. Views the new layout lacks stay null.
            clearViews();
            if (viewType == ViewType.HAS_FEE) {
                showHasFee();
            } else if (viewType == ViewType.NO_FEE) {
                showNoFee();
            } else if (viewType == ViewType.NONE) {
                hideAll();
            }
        }
    }

    private void hideAll() {
        hasFeeLayout.setVisibility(GONE);
        noFeeLayout.setVisibility(GONE);
    }

    /**
     * The fee layout has no icon or cancel-reason views, so setIcon and setCancelReason do nothing
     * in this state.
     */
    private void showHasFee() {
        hasFeeLayout.setVisibility(VISIBLE);
        noFeeLayout.setVisibility(GONE);
        messageView = (TextView) hasFeeLayout.findViewById(R.id.has_fee_message_view);
        cancelRuleView = (TextView) hasFeeLayout.findViewById(R.id.has_fee_cancel_rule);
        // The wrapper reads the field at click time, so a later setCancelRuleListener call changes
        // the behavior without rewiring, and a null listener makes the click do nothing.
        cancelRuleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRuleListener != null) {
                    cancelRuleListener.onClick(v);
                }
            }
        });

        gotoPayView = hasFeeLayout.findViewById(R.id.has_fee_goto_pay);
        gotoPayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gotoPayListener != null) {
                    gotoPayListener.onClick(v);
                }
            }
        });
        costView = (TextView) hasFeeLayout.findViewById(R.id.has_fee_cost_view);
    }

    /**
     * The no-fee layout has no cost or go-to-pay views, so setCancelFee and setGotoPayVisible do
     * nothing in this state.
     */
    private void showNoFee() {
        hasFeeLayout.setVisibility(GONE);
        noFeeLayout.setVisibility(VISIBLE);
        iconView = (ImageView) noFeeLayout.findViewById(R.id.no_fee_icon);
        messageView = (TextView) noFeeLayout.findViewById(R.id.no_fee_message);
        cancelRuleView = (TextView) noFeeLayout.findViewById(R.id.no_fee_cancel_rule);
        cancelRuleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRuleListener != null) {
                    cancelRuleListener.onClick(v);
                }
            }
        });
        // Tapping this view forwards to the cancel-reason listener, while cancelReasonView below
        // only shows the reason text.
        cancelReasonChooseView = (TextView) noFeeLayout.findViewById(R.id.no_fee_cancel_reason_choose);
        cancelReasonChooseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelReasonListener != null) {
                    cancelReasonListener.onClick(v);
                }
            }
        });
        cancelReasonView = (TextView) noFeeLayout.findViewById(R.id.no_fee_cancel_reason);
    }

    private void clearViews() {
        this.iconView = null;
        this.messageView = null;
        this.cancelRuleView = null;
        this.costView = null;
        this.gotoPayView = null;
        this.cancelReasonChooseView = null;
        this.cancelReasonView = null;
    }

    @Override
    public void setIcon(@DrawableRes int iconResId) {
        if (iconView != null) {
            iconView.setImageResource(iconResId);
        }
    }

    @Override
    public void setIcon(Drawable iconDrawable) {
        if (iconView != null) {
            iconView.setImageDrawable(iconDrawable);
        }
    }

    @Override
    public void setMessage(CharSequence msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public void setCancelFee(double fee) {
        // Uses String.valueOf, so 12.5 shows as "12.5" and 10 as "10.0", with no rounding or
        // currency added.
        setCancelFee(String.valueOf(fee));
    }

    @Override
    public void setCancelFee(String fee) {
        if (costView != null) {
            costView.setText(fee);
        }
    }

    @Override
    public void setCancelRuleListener(OnClickListener listener) {
        this.cancelRuleListener = listener;
    }

    @Override
    public void setGotoPayVisible(boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the hidden button frees its space.
        int visibility = visible ? VISIBLE : GONE;
        if (gotoPayView != null) {
            gotoPayView.setVisibility(visibility);
        }
    }

    @Override
    public void setGotoPayListener(OnClickListener listener) {
        this.gotoPayListener = listener;
    }

    @Override
    public void setFeedbackCancelReasonVisible(boolean visible) {
        if (cancelReasonChooseView != null) {
            cancelReasonChooseView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setCancelReasonListener(OnClickListener listener) {
        this.cancelReasonListener = listener;
    }

    @Override
    public void setCancelReasonVisible(boolean visible) {
        if (cancelReasonView != null) {
            cancelReasonView.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    @Override
    public void setCancelReason(String reason) {
        if (cancelReasonView != null) {
            cancelReasonView.setText(reason);
        }

    }

    @Override
    public void setCancelRuleVisible(int visible) {
        // The value is passed straight through, so the caller must supply a View visibility
        // constant.
        if (cancelRuleView != null) {
            cancelRuleView.setVisibility(visible);
        }

    }

    @Override
    public void setCancelRuleText(String text) {
        if (cancelRuleView != null) {
            cancelRuleView.setText(text);
        }

    }

    /**
     * Nothing in this view depends on the lifecycle, so these interface hooks have no bodies.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
