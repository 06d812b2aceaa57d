/*
 * Base dialog fragment for picking a payment channel; subclasses supply the presenter, default
 * texts, row hints and the open-button action. onCreateView reads the arguments, shows the fee and
 * texts, creates the presenter, asks it to fetch channels, hands it the completion callback and
 * registers a local broadcast receiver. The presenter answers through the IPayDialogView methods,
 * chiefly showData, which builds one row per channel and keeps mCurrentChannel in step with the
 * selected checkbox. The open-button handler, the broadcast receiver and the resume-time poll all
 * read that channel.
 */
package com.didi.sdk.pay.cashier.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.cashier.PayDialogFacade;
import com.didi.sdk.pay.cashier.model.RechargeChannelModel;
import com.didi.sdk.pay.cashier.presenter.IPayDialogPresenter;
import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.util.UIHelper;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PayDialogFragment extends DialogFragment implements IPayDialogView {
    /**
     * Action of the local broadcasts listened for between onCreateView and onDestroy; each one is
     * forwarded to the presenter.
     */
    public static final String ACTION_NAME = "com.garmetro.action.EXTERNAL_INTENT";

    /**
     * One progress dialog is reused for every showLoadingDialog call; showDialogIfNeeded keeps it
     * from being shown while it is already added.
     */
    final ProgressDialogFragment loadingDialog = new ProgressDialogFragment();

    private LinearLayout rootLayout;
    private LinearLayout payWayListLayout;
    private TextView title;
    private TextView subtitle;
    private RelativeLayout feeLayout;
    private TextView feeText;
    private Button openButton;
    /**
     * Amount in hundredths, read from the AMOUNT argument; the fee label shows it divided by 100.
     */
    protected int mAmount;
    /**
     * Replaced in onCreateView by the PRODUCT_LINE argument, which reads as 0 when absent, so 100
     * holds only until the view is created.
     */
    protected int mProductLine = 100;

    /**
     * Set by the presenter through setPollingTag; onResume consumes it to run one poll.
     */
    private boolean polling;
    /**
     * Collects every checkbox that showData adds, across all calls; a row click clears each of
     * them before selecting its own, so only one stays selected.
     */
    public List<ImageView> mCheckBoxList = new ArrayList<>();
    /**
     * Channel id of the selected row, written only through setCurrentChannel so that subclasses
     * can react to changes.
     */
    protected int mCurrentChannel;
    private ExternalIntentReceiver receiver;
    protected IPayDialogPresenter mPresenter;
    protected CompleteCallback mCompleteCallback;
    private ProjectName projectName;

    /**
     * Outcome reported to the host. onFail is called here directly when the close icon is tapped;
     * the presenter receives the same callback for its own reports.
     */
    public interface CompleteCallback {
        void onSuccess();

        void onFail();

        void onNetError();
    }

    /**
     * Variant whose extra onSuccess carries a channel and a string; VerifyDialogFragment calls it
     * for the cash channel.
     */
    public interface ParamsCompleteCallback extends CompleteCallback {
        void onSuccess(int channel, String pbkString);
    }

    /**
     * Builds the concrete dialog through PayDialogFacade from the given parameters and callback.
     */
    public static PayDialogFragment newInstance(Map<String, Object> dialogParams, CompleteCallback completeCallback) {
        return PayDialogFacade.getDialogFragment(dialogParams, completeCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_payment_pay_assist, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        payWayListLayout = (LinearLayout) view.findViewById(R.id.ll_pay_way_list);
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        feeLayout = (RelativeLayout) view.findViewById(R.id.rl_fee);
        feeText = (TextView) view.findViewById(R.id.et_fee);
        openButton = (Button) view.findViewById(R.id.btn_open);
        View close = view.findViewById(R.id.iv_close);

        // Arguments must be set. Missing int keys read as 0, and a missing PROJECT_NAME reads as
        // null, which gets the non-YCAR button colours and trace source.
        mProductLine = getArguments().getInt("PRODUCT_LINE");
        mAmount = getArguments().getInt("AMOUNT");
        projectName = (ProjectName) getArguments().getSerializable("PROJECT_NAME");

        if (projectName == ProjectName.YCAR) {
            openButton.setTextColor(getResources().getColor(R.color.one_payment_pay_ycar_btn_text_color));
            openButton.setBackgroundColor(getResources().getColor(R.color.one_payment_pay_ycar_btn_bg));
        }

        // Exact division by 100 with no padding zeros: 1234 becomes 12.34, 150 becomes 1.5 and 100
        // becomes 1.
        BigDecimal pay = new BigDecimal(mAmount).divide(BigDecimal.valueOf(100));
        feeText.setText(pay.toString());
        bindButtons(openButton, close);
        // Runs after the views are bound because it writes to them; the subclass defaults are
        // applied first, then any non-empty argument text replaces them.
        populateTexts();
        Log.e("uid", "productline " + mProductLine);
        // The presenter is created only on the first view creation; a later recreation of the view
        // reuses it.
        if (mPresenter == null)
            mPresenter = getPresenter();
        mPresenter.fetchData(getActivity(), mProductLine);
        // Registers whatever mCompleteCallback holds at this moment.
        mPresenter.registerCompleteCallback(mCompleteCallback);

        IntentFilter intentFilter = new IntentFilter(ACTION_NAME);
        receiver = new ExternalIntentReceiver();
        // Registered on every view creation; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        return view;
    }

    private void populateTexts() {
        initChannelInfo(openButton, feeLayout, title, subtitle);
        refreshText(getArguments().getString("DIALOG_TITLE"), getArguments().getString("DIALOG_SUBTITLE"), getArguments().getString("DIALOG_BUTTON_TEXT"));
    }

    /**
     * Moves the channel list 32dp below its neighbour; does nothing once the fragment is detached.
     */
    protected void resetListLayoutParams() {
        if (getActivity() != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payWayListLayout.getLayoutParams();
            layoutParams.topMargin = WindowUtil.dip2px(getActivity(), 32);
            payWayListLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called during onCreateView, before the presenter exists, to set the subclass default texts
     * and fee visibility.
     */
    abstract protected void initChannelInfo(TextView openButton, View feeLayout, TextView title, TextView subtitle);

    /**
     * Hook run after the close icon dismisses the dialog; it is empty here.
     */
    protected void traceCloseBtnEvent() {
        // trace
    }

    private void bindButtons(Button openButton, View close) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without a state check, then traces, then reports onFail.
                dismissAllowingStateLoss();
                traceCloseBtnEvent();
                if (mCompleteCallback != null) mCompleteCallback.onFail();
            }
        });

        openButton.setOnClickListener(bindClickListener);
    }

    /**
     * Open-button guard: with no network a toast is shown and nothing else happens, a tap inside
     * the fast-double-click window is dropped, and a detached fragment ignores the tap.
     */
    private View.OnClickListener bindClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (!NetUtil.isAvailable(getActivity())) {
                    ToastHelper.showShortError(getActivity(), getString(R.string.one_payment_net_work_fail));
                } else if (!Utils.isFastDoubleClick()) {
                    handleBindClick();
                }
            }
        }
    };

    /**
     * Subclass action for the open button; it acts on mCurrentChannel.
     */
    abstract protected void handleBindClick();

    /**
     * Returns a new map on each call so callers can add keys; the source value depends only on
     * whether the project is YCAR.
     */
    @NonNull
    protected Map<String, Object> getTraceEventMap() {
        // trace
        Map<String, Object> payTraceMap = new HashMap<>();
        // default weltetor/didi
        if (projectName == ProjectName.YCAR) {
            payTraceMap.put("source", "no1");
        } else {
            payTraceMap.put("source", "didi");
        }

        return payTraceMap;
    }

    /**
     * Empty: nothing in this class disables the open button.
     */
    @Override
    public void enableOpenButton() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the poll, so one return to the screen triggers one poll,
        // using the channel selected at that moment.
        if (polling) {
            polling = false;
            mPresenter.poll(getActivity(), mCurrentChannel);
        }
    }

    /**
     * Shows the dialog only when it is not yet added and this fragment is resumed; otherwise the
     * call is dropped, not queued.
     */
    private void showDialogIfNeeded(DialogFragment dialogFragment) {
        if (dialogFragment != null && !dialogFragment.isAdded() && isResumed()) {
            dialogFragment.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Rows are appended to any already present. The first row starts selected, and a row whose id
     * equals checked takes the selection and sets the channel. If no row matches, the first row
     * stays selected and its id is the current channel.
     */
    @Override
    public void showData(List<Integer> itemList, int checked) {
        // Example: itemList [3, 1, 2] with checked 1. Row 3 is selected first and sets channel 3;
        // row 1 then clears all boxes and sets channel 1; row 2 changes nothing, so the result is
        // channel 1.
        rootLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < itemList.size(); ++i) {
            final int type = itemList.get(i);
            // A detached fragment stops building rows; rows already added stay in place.
            if (getActivity() == null) break;

            LayoutInflater inflate = LayoutInflater.from(getActivity());
            RelativeLayout item = (RelativeLayout) inflate.inflate(R.layout.one_payment_pay_check_item, null);
            // Rows after the first get a 19dp top gap; the first keeps its inflated defaults.
            if (i != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = WindowUtil.dip2px(getActivity(), 19);
                item.setLayoutParams(layoutParams);
            }
            ImageView logo = (ImageView) item.findViewById(R.id.icon_img);
            TextView text = (TextView) item.findViewById(R.id.tv_name);
            final ImageView checkbox = (ImageView) item.findViewById(R.id.checkbox);
            // The tag holds the channel id as text.
            checkbox.setTag(String.valueOf(type));

            // Added before the selection steps so the clearing loop below also reaches this
            // checkbox.
            mCheckBoxList.add(checkbox);
            if (i == 0) {
                checkbox.setSelected(true);
                setCurrentChannel(type);
            }
            if (type == checked) {
                for (ImageView cb : mCheckBoxList) {
                    cb.setSelected(false);
                }
                checkbox.setSelected(true);
                setCurrentChannel(checked);
            }
            setItemText(type, logo, text);
            // A click makes this row the single selection across all rows built so far.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ImageView cb : mCheckBoxList) {
                        cb.setSelected(false);
                    }
                    checkbox.setSelected(true);
                    setCurrentChannel(type);
                }
            });
            payWayListLayout.addView(item);
        }
    }

    /**
     * The only place mCurrentChannel is written; VerifyDialogFragment overrides it to retitle the
     * button.
     */
    protected void setCurrentChannel(int type) {
        mCurrentChannel = type;
    }

    protected void setOpenBtnText(String text) {
        openButton.setText(text);
    }

    /**
     * An empty or null value keeps the current text, so a caller can update one field alone.
     */
    @Override
    public void refreshText(String newTitle, String newSubTitle, String newOpenBtn) {
        if (!TextUtil.isEmpty(newTitle))
            title.setText(newTitle);
        if (!TextUtil.isEmpty(newSubTitle))
            subtitle.setText(newSubTitle);
        if (!TextUtil.isEmpty(newOpenBtn))
            openButton.setText(newOpenBtn);
    }

    @Override
    public void showData(List<RechargeChannelModel.Channel> itemList) {
        // Builds rows the same way as the id-list form, but selection follows each channel's
        // selectStatus. The first row is preselected and each flagged row takes over, so the last
        // flagged row wins: with three channels and only the second flagged, the second channel's
        // id becomes current.
        rootLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < itemList.size(); ++i) {
            final RechargeChannelModel.Channel channel = itemList.get(i);
            if (getActivity() == null) break;

            LayoutInflater inflate = LayoutInflater.from(getActivity());
            RelativeLayout item = (RelativeLayout) inflate.inflate(R.layout.one_payment_pay_check_item, null);
            if (i != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = WindowUtil.dip2px(getActivity(), 19);
                item.setLayoutParams(layoutParams);
            }
            ImageView icon = (ImageView) item.findViewById(R.id.icon_img);
            TextView text = (TextView) item.findViewById(R.id.tv_name);
            final ImageView checkbox = (ImageView) item.findViewById(R.id.checkbox);
            checkbox.setTag(String.valueOf(channel));

            mCheckBoxList.add(checkbox);
            if (i == 0) {
                checkbox.setSelected(true);
                setCurrentChannel(channel.channelId);
            }
            if (channel.selectStatus) {
                for (ImageView cb : mCheckBoxList) {
                    cb.setSelected(false);
                }
                checkbox.setSelected(true);
                setCurrentChannel(channel.channelId);
            }
            // Labels the row with the channel's own name instead of the subclass hint.
            setItemIconAndText(channel.channelId, icon, text, channel.channelName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ImageView cb : mCheckBoxList) {
                        cb.setSelected(false);
                    }
                    checkbox.setSelected(true);
                    setCurrentChannel(channel.channelId);
                }
            });
            payWayListLayout.addView(item);
        }
    }

    /**
     * Label for a channel id; an empty string leaves the row without icon and label.
     */
    abstract protected String getItemHint(int type);

    protected void setItemText(final int type, ImageView icon, TextView textView) {
        setItemIconAndText(type, icon, textView, getItemHint(type));
    }

    /**
     * Icon and label are set together or not at all: an unmatched id (icon 0) or empty text leaves
     * the row as inflated.
     */
    private void setItemIconAndText(int type, ImageView icon, TextView textView, String mText) {
        int iconId = getItemIcon(type);
        if (iconId != 0 && !TextUtils.isEmpty(mText)) {
            icon.setImageResource(iconId);
            textView.setText(mText);
        }
    }

    /**
     * Compares the id with the WeChat, Alipay, credit-card and cash channels in that order; the
     * first match wins, and anything else returns 0.
     */
    protected int getItemIcon(int type) {
        if (type == mPresenter.getWeChatChannel()) {
            return R.drawable.one_payment_pay_icon_wechat;
        } else if (type == mPresenter.getAlipayChannel()) {
            return R.drawable.one_payment_pay_icon_alipay;
        } else if (type == mPresenter.getCreditCardChannel()) {
            return R.drawable.one_payment_pay_icon_visa;
        } else if (type == mPresenter.getCashChannel()) {
            return R.drawable.one_payment_pay_icon_cash;
        } else {
            return 0;
        }
    }

    @Override
    public void showLoadingDialog(String tips) {
        loadingDialog.setContent(tips, false);
        showDialogIfNeeded(loadingDialog);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    @Override
    public void setPollingTag(boolean polling) {
        this.polling = polling;
    }

    abstract protected IPayDialogPresenter getPresenter();

    @Override
    public void showSuccessDialog(String tips) {
        if (getActivity() != null) {
            ToastHelper.showLongCompleteMessage(getActivity(), tips);
        }
    }

    /**
     * Forwards every broadcast to the presenter, with the project, the product line and the
     * channel selected when the broadcast arrives.
     */
    class ExternalIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(context, intent, projectName, mCurrentChannel, mProductLine);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while an activity is still available.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void openAlipay(String url) {
        if (getActivity() != null) {
            // Checks for the Alipay app package before launching; if it is missing, a one-button
            // notice is shown instead.
            if (!SystemUtil.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                UIHelper.showOneButtonDialog(getActivity(), getString(R.string.one_payment_alipay_not_installed));
            } else {
                try {
                    Uri alipayUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }
    }

    @Override
    public void closeDialogFragment() {
        // Dismisses without a state-save check, so closing still works after onSaveInstanceState.
        this.dismissAllowingStateLoss();
    }

    /**
     * Reaches the presenter only when called before onCreateView; after that, only the close icon
     * and subclass code use the new value.
     */
    public void setPayVerifyCallback(CompleteCallback completeCallback) {
        this.mCompleteCallback = completeCallback;
        /* Notice !!! We can't replace the mCompleteCallback with completeCallback in UI layer,
        because the mPresenter has already been registered after the onCreateView called.
        */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 150 closes the dialog; other results change nothing here.
        if (requestCode == 150)
            closeDialogFragment();
    }
}
