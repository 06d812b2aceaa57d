/*
 * Builds the pay card from one inflated layout and keeps the selection state that the card's
 * presenter reads back. Content and a state area swap visibility: showFailView and showLoadingView
 * put one view into payStateLayout and hide the content, and showBizViewLayout reverses that. The
 * wait and success displays go to the IPayManager chosen by setPayBizType, which is TripPayManager
 * until then. Third-party channels are redrawn on every change from the channels list,
 * selectedType and channelsExpanded, while platform items are checkboxes that write straight into
 * their PlatformPayItem. Taps go to the single PayViewListener, which may be null.
 */
package com.didi.unifiedPay.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.model.DownGradeInfo;
import com.didi.unifiedPay.component.model.PayChannelItem;
import com.didi.unifiedPay.component.model.PlatformDownGradeInfo;
import com.didi.unifiedPay.component.model.PlatformPayItem;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.didi.unifiedPay.component.widget.LoadingStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pay card's view (IPayView). Its content (payBizViewLayout) and a state layout
 * (payStateLayout: waiting, success, failure) take turns; the IPayManager of the card's business
 * decides which shows while a payment runs.
 */
public class PaymentView implements IPayView {

    /**
     * The card's root: while intercepting, no touch reaches the card (a payment is running).
     */
    public static class InterceptLayout extends FrameLayout {
        /**
         * Read in onInterceptTouchEvent; while true, the root takes every gesture and the children
         * receive none.
         */
        private boolean intercept;

        public InterceptLayout(Context context) {
            super(context);
        }

        public InterceptLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setIntercept(boolean intercept) {
            this.intercept = intercept;
        }

        public boolean isIntercept() {
            return intercept;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning true makes the root claim the gesture, so the card's buttons and
            // checkboxes get no touch; otherwise FrameLayout's own decision applies.
            return intercept || super.onInterceptTouchEvent(ev);
        }
    }

    private final Context context;

    public PayViewListener mListener;
    /** the running payment was started by the pay button */
    public boolean payBtnClicked;
    public final InterceptLayout rootGroupView;
    public final ViewGroup payStateLayout;
    public final View payBizViewLayout;

    private final TextView titleView;
    private final TextView payTypeInfoView;
    private final TextView totalFeeView;
    private final TextView feeDetailView;
    private final LinearLayout deductionContainer;
    private final LinearLayout platformContainer;
    private final LinearLayout channelContainer;
    private final TextView moreChannelsView;
    private final TextView statementView;
    private final Button payButton;

    /**
     * Handles the wait and success display. setPayBizType replaces it, and the pay button's
     * handler reads this field at tap time.
     */
    private IPayManager payManager;
    /**
     * One row per deduction type; a second row of the same type replaces the first.
     */
    private final Map<DeductionItemType, View> deductionViews = new HashMap<DeductionItemType, View>();
    private List<PlatformPayItem> platformItems = new ArrayList<PlatformPayItem>();
    private List<PayChannelItem> channels = new ArrayList<PayChannelItem>();
    private boolean channelsCanChange = true;
    /**
     * Set only by the more-channels tap and never reset here, so once expanded, folded channels
     * stay visible for the view's life.
     */
    private boolean channelsExpanded;
    /**
     * Type of the checked channel, 0 for none. lastSelectedType is the value to restore when a
     * change fails.
     */
    private int selectedType;
    private int lastSelectedType;
    /**
     * Captured on the first updateThirdPartPayView call and kept afterwards.
     */
    private String initPayMethod;
    /**
     * Remembered so setPayBtnState can restore the label after the loading text.
     */
    private String payBtnText;
    private boolean showSuccessOnBtn;

    public PaymentView(Context context) {
        this.context = context;
        rootGroupView = new InterceptLayout(context);
        LayoutInflater.from(context).inflate(R.layout.oc_unified_pay_view, rootGroupView, true);
        payStateLayout = (ViewGroup) rootGroupView.findViewById(R.id.oc_pay_state_layout);
        payBizViewLayout = rootGroupView.findViewById(R.id.oc_pay_biz_layout);
        titleView = (TextView) rootGroupView.findViewById(R.id.oc_pay_title);
        payTypeInfoView = (TextView) rootGroupView.findViewById(R.id.oc_pay_type_info);
        totalFeeView = (TextView) rootGroupView.findViewById(R.id.oc_pay_total_fee);
        feeDetailView = (TextView) rootGroupView.findViewById(R.id.oc_pay_fee_detail);
        deductionContainer = (LinearLayout) rootGroupView.findViewById(R.id.oc_pay_deductions);
        platformContainer = (LinearLayout) rootGroupView.findViewById(R.id.oc_pay_platform_items);
        channelContainer = (LinearLayout) rootGroupView.findViewById(R.id.oc_pay_channels);
        moreChannelsView = (TextView) rootGroupView.findViewById(R.id.oc_pay_more_channels);
        statementView = (TextView) rootGroupView.findViewById(R.id.oc_pay_statement);
        payButton = (Button) rootGroupView.findViewById(R.id.oc_pay_btn);
        // Trip behaviour is the default until setPayBizType chooses otherwise.
        payManager = new TripPayManager(context, this);

        rootGroupView.findViewById(R.id.oc_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseBtnClick();
                }
            }
        });
        feeDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowFeeDetailClick();
                }
            }
        });
        moreChannelsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding before the redraw makes renderChannels show the folded channels and
                // hide the more link.
                channelsExpanded = true;
                renderChannels();
                if (mListener != null) {
                    mListener.onExpandAllThirdPayItemByUser();
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the manager and listener run, so both already see that the pay
                // button started this payment. resetViewClickable clears it.
                payBtnClicked = true;
                payManager.onPayBtnClick();
                if (mListener != null) {
                    mListener.onPayButtonClick();
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootGroupView;
    }

    @Override
    public void setListener(PayViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setPayBizType(PayBizType type) {
        // Any value other than BIZ_NON_TRIP, null included, gets the trip manager.
        payManager = type == PayBizType.BIZ_NON_TRIP ? new NonTripPayManager(context, this) : new TripPayManager(context, this);
    }

    @Override
    public void setCradTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setPayTypeInfo(String info) {
        payTypeInfoView.setText(info);
        payTypeInfoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTotalFee(double fee, boolean showDetail) {
        // Always two decimals in the device locale: e.g. 12.5 shows as 12.50, with a comma as the
        // separator in some locales.
        totalFeeView.setText(String.format(Locale.getDefault(), "%.2f", fee));
        feeDetailView.setVisibility(showDetail ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addDeductionItem(final VoucherViewConfig config) {
        View row = LayoutInflater.from(context).inflate(R.layout.oc_unified_pay_deduction_item, deductionContainer, false);
        ((TextView) row.findViewById(R.id.oc_pay_deduction_title)).setText(config.title);
        TextView value = (TextView) row.findViewById(R.id.oc_pay_deduction_value);
        value.setText(config.showRightIcon ? config.value + " >" : config.value);
        value.setTextColor(context.getResources().getColor(config.showOrangeText ? R.color.oc_pay_highlight : R.color.oc_pay_text_main));
        // Rows that cannot be clicked get no listener at all.
        if (config.canClick) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener == null) {
                        return;
                    }
                    // A voucher row fires both callbacks, voucher first; other types fire only
                    // onDeductionItemClick.
                    if (config.deductionType == DeductionItemType.TYPE_VOUCHER) {
                        mListener.onVoucherDeductibleClick();
                    }
                    mListener.onDeductionItemClick(config.deductionType);
                }
            });
        }
        // put returns the row it replaced, and that row is taken out of the layout. The new row is
        // added at the end, so a replaced type moves to the bottom.
        View old = deductionViews.put(config.deductionType, row);
        if (old != null) {
            deductionContainer.removeView(old);
        }
        deductionContainer.addView(row);
        deductionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeAllDeductionItems() {
        // Map and layout are cleared together so that showOrHideDeductionItem finds no stale rows.
        deductionViews.clear();
        deductionContainer.removeAllViews();
        deductionContainer.setVisibility(View.GONE);
    }

    @Override
    public void showOrHideDeductionItem(DeductionItemType type, boolean show) {
        View row = deductionViews.get(type);
        if (row != null) {
            row.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updatePlatformPayView(List<PlatformPayItem> items, boolean canChange) {
        // A null list becomes empty, which hides the container below. The given list itself is
        // kept, so getPayMethod reads the same objects the checkboxes edit.
        platformItems = items != null ? items : new ArrayList<PlatformPayItem>();
        platformContainer.removeAllViews();
        for (int i = 0; i < platformItems.size(); i++) {
            final int position = i;
            final PlatformPayItem item = platformItems.get(i);
            CheckBox box = new CheckBox(context);
            StringBuilder text = new StringBuilder(item.name == null ? "" : item.name);
            if (!TextUtils.isEmpty(item.payMoney)) {
                text.append("  ").append(item.payMoney);
            }
            // setText comes before the appends, so balance and downgrade text follow the name and
            // amount on new lines.
            box.setText(text);
            if (!TextUtils.isEmpty(item.balanceDes)) {
                box.append("\n");
                box.append(item.balanceDes);
            }
            // Downgrade text shows only for a state other than NORMAL and with non-empty text.
            if (item.downGradeInfo != null && item.downGradeInfo.type != PlatformDownGradeInfo.PlatformDownGrade.NORMAL
                    && !TextUtils.isEmpty(item.downGradeInfo.text)) {
                box.append("\n");
                box.append(item.downGradeInfo.text);
            }
            // Checked and enabled states are set before the listener is attached, so this initial
            // setChecked fires no callback.
            box.setChecked(item.selected);
            box.setEnabled(canChange && item.canSelect);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item object is written directly, so the caller's list sees the change.
                    // The refreshed argument is false because only a tap reaches this listener.
                    item.selected = isChecked;
                    if (mListener != null) {
                        mListener.itemClicked(position, item);
                        mListener.onPlatformItemSelectChange(position, isChecked, item, false);
                    }
                }
            });
            platformContainer.addView(box);
        }
        platformContainer.setVisibility(platformItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateThirdPartPayView(List<PayChannelItem> items, int selectedType, boolean canChange) {
        // selectedType and lastSelectedType both take the given type, so a later failed change
        // returns to it.
        channels = items != null ? items : new ArrayList<PayChannelItem>();
        channelsCanChange = canChange;
        this.selectedType = selectedType;
        lastSelectedType = selectedType;
        // Only the first call records the initial method: e.g. if the card opens with type 2
        // selected, getInitPayMethod keeps returning 2 after later switches.
        if (initPayMethod == null) {
            initPayMethod = getPayMethod();
        }
        renderChannels();
    }

    /**
     * Rebuilds every channel button from the list. It is called after each selection, expansion
     * and result, so the buttons follow selectedType.
     */
    private void renderChannels() {
        channelContainer.removeAllViews();
        boolean folded = false;
        for (int i = 0; i < channels.size(); i++) {
            final int position = i;
            final PayChannelItem item = channels.get(i);
            // A hidden channel is folded unless the list is expanded or it is the selected
            // channel, so a selected hidden channel still shows. Any folded channel makes the more
            // link visible.
            if (item.isHide && !channelsExpanded && item.type != selectedType) {
                folded = true;
                continue;
            }
            RadioButton button = new RadioButton(context);
            StringBuilder text = new StringBuilder(item.payName == null ? "" : item.payName);
            if (!TextUtils.isEmpty(item.detail)) {
                text.append("\n").append(item.detail);
            }
            // A channel is pressable only if canSelect is true, it is not downgraded to
            // NOT_USEABLE, and the whole list may change. Its downgrade text shows whatever the
            // downgrade type.
            boolean usable = item.canSelect && (item.downGradeInfo == null
                    || item.downGradeInfo.type != DownGradeInfo.DownGrade.NOT_USEABLE);
            if (item.downGradeInfo != null && !TextUtils.isEmpty(item.downGradeInfo.text)) {
                text.append("\n").append(item.downGradeInfo.text);
            }
            button.setText(text);
            button.setTag(item.type);
            button.setChecked(item.type == selectedType);
            button.setEnabled(channelsCanChange && usable);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelClicked(position, item);
                }
            });
            channelContainer.addView(button);
        }
        moreChannelsView.setVisibility(folded ? View.VISIBLE : View.GONE);
    }

    private void onChannelClicked(int position, PayChannelItem item) {
        lastSelectedType = selectedType;
        // Tapping the checked channel clears the choice (selectedType 0) and reports
        // unSelectThirdPartItem; tapping any other channel makes it the choice and reports
        // onPayItemSelected. The previous value is saved first for setChangePayItemResult.
        if (item.type == selectedType) {
            selectedType = 0;
            renderChannels();
            if (mListener != null) {
                mListener.unSelectThirdPartItem(position, item);
            }
        } else {
            selectedType = item.type;
            renderChannels();
            if (mListener != null) {
                mListener.onPayItemSelected(position, item);
            }
        }
    }

    @Override
    public void setChangePayItemResult(boolean success) {
        if (!success) {
            selectedType = lastSelectedType;
        }
        lastSelectedType = selectedType;
        renderChannels();
    }

    @Override
    public void removeThirdPartPay() {
        // The channels are only hidden; the list and selection are kept, so showThirdPartPay can
        // redraw them.
        channelContainer.setVisibility(View.GONE);
        moreChannelsView.setVisibility(View.GONE);
    }

    @Override
    public void showThirdPartPay() {
        channelContainer.setVisibility(View.VISIBLE);
        // The redraw also recomputes the more link, which removeThirdPartPay hid.
        renderChannels();
    }

    @Override
    public void setPayStatement(String statement) {
        statementView.setText(statement);
        statementView.setVisibility(TextUtils.isEmpty(statement) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPayBtnText(String text) {
        payBtnText = text;
        payButton.setText(text);
    }

    @Override
    public void setPayBtnState(PayBtnState state) {
        // LOADING shows the loading string. DISABLE and every other state show the last text given
        // to setPayBtnText, which is null if none was given yet.
        switch (state) {
            case LOADING:
                payButton.setEnabled(false);
                payButton.setText(R.string.oc_pay_btn_loading);
                break;
            case DISABLE:
                payButton.setEnabled(false);
                payButton.setText(payBtnText);
                break;
            default:
                payButton.setEnabled(true);
                payButton.setText(payBtnText);
                break;
        }
    }

    @Override
    public void showQueryPayResultView(boolean show) {
        // Delegated to the current manager, trip or non-trip.
        payManager.showQueryPayResultView(show);
    }

    @Override
    public void showSuccessView(String msg) {
        payManager.showSuccessView(true, msg);
    }

    @Override
    public void showFailView(final FailStateView.Config config) {
        // Re-enables touches and the pay button before the panel shows, so the passenger can act
        // after a failure.
        resetViewClickable();
        FailStateView failView = new FailStateView(context);
        failView.setupView(config);
        // This listener replaces any listener setupView took from the config. It restores the
        // content first and then calls the config's listener itself.
        failView.setFailViewClickListener(new FailStateView.ClickListener() {
            @Override
            public void onCancel() {
                showBizViewLayout();
                if (config != null && config.listener != null) {
                    config.listener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                showBizViewLayout();
                if (config != null && config.listener != null) {
                    config.listener.onConfirm();
                }
            }
        });
        // The panel replaces whatever was in the state area, and then the content is hidden.
        showPayStateView(failView);
        payBizViewLayout.setVisibility(View.GONE);
        payStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows (or hides) a waiting state with the text in place of the content.
     */
    @Override
    public void showLoadingView(String msg, boolean show) {
        if (show) {
            LoadingStateView loadingView = null;
            // A loading view already in the state area is reused and only its state and text are
            // updated, so repeated calls do not rebuild it.
            if (payStateLayout.getChildCount() > 0 && payStateLayout.getChildAt(0) instanceof LoadingStateView) {
                loadingView = (LoadingStateView) payStateLayout.getChildAt(0);
            } else {
                loadingView = new LoadingStateView(context);
                showPayStateView(loadingView);
            }
            loadingView.setState(LoadingStateView.State.LOADING_STATE);
            loadingView.setText(msg);
            payBizViewLayout.setVisibility(View.GONE);
            payStateLayout.setVisibility(View.VISIBLE);
        } else if (isShowLoadingStateView()) {
            showBizViewLayout();
        }
    }

    public boolean isShowLoadingStateView() {
        // True only when the state area is visible and its first child is a loading view.
        return payStateLayout.getVisibility() == View.VISIBLE && payStateLayout.getChildCount() > 0
                && payStateLayout.getChildAt(0) instanceof LoadingStateView;
    }

    public boolean isShowBizView() {
        return payBizViewLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The card takes touches again and the pay button can be pressed.
     */
    public void resetViewClickable() {
        rootGroupView.setIntercept(false);
        payBtnClicked = false;
        setPayBtnState(PayBtnState.ENABLE);
    }

    public void showSuccessOnPayBtn() {
        // Recorded for isShowSuccessOnBtn. The button stays disabled with the success text until
        // setPayBtnState or resetViewClickable changes it.
        showSuccessOnBtn = true;
        payButton.setEnabled(false);
        payButton.setText(R.string.oc_pay_success_on_btn);
    }

    public void showPayStateView(View view) {
        // The state area holds one view at a time, and the loading checks rely on that view being
        // child 0.
        payStateLayout.removeAllViews();
        payStateLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showBizViewLayout() {
        // Removes the state views as well as hiding them, so a later showLoadingView creates a
        // fresh loading view.
        payStateLayout.removeAllViews();
        payStateLayout.setVisibility(View.GONE);
        payBizViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPayMethod() {
        // A selected channel wins. Otherwise the result is the types of the checked platform items
        // joined by commas: e.g. types 1 and 5 checked give "1,5", and none checked gives an empty
        // string.
        if (selectedType != 0) {
            return String.valueOf(selectedType);
        }
        StringBuilder method = new StringBuilder();
        for (PlatformPayItem item : platformItems) {
            if (item.selected) {
                method.append(method.length() == 0 ? "" : ",").append(item.type);
            }
        }
        return method.toString();
    }

    @Override
    public String getInitPayMethod() {
        // Before any channel update, the current method stands in as the initial one.
        return initPayMethod != null ? initPayMethod : getPayMethod();
    }

    @Override
    public boolean isShowSuccessOnBtn() {
        return showSuccessOnBtn;
    }
}
