/*
 * Shows a prepay screen that lists payment channels, lets the user pick one and accept a contract,
 * and then starts the matching payment. On create it reads the prepay parameters from the intent
 * and gets a PrepayPresenter. It then either redraws saved channel data or asks the presenter to
 * fetch channels. The presenter drives the screen back through the PrepayView methods: loading,
 * channel data, retry view, dialogs, launching a payment and exit. The chosen channel id in
 * selectedChannelId is shared by the channel rows, the pay button, the retry dialog and analytics.
 * After a payment helper reports a result, resuming the screen asks the presenter to check whether
 * to start polling with the stored prepay data.
 */
package com.didi.sdk.payment.prepay.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.IPayHelper;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.UnsupportException;
import com.didi.sdk.payment.aliapi.AliPayHelper;
import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.presenter.IPrepayPresenter;
import com.didi.sdk.payment.prepay.presenter.PrepayPresenter;
import com.didi.sdk.payment.util.LogUtil2;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.wxapi.WXPayHelper;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The display page of prepay activity.
 */
public class PrepayActivity extends BaseActivity implements PrepayView {

    private final String TAG = PrepayActivity.class.getSimpleName();

    private TextView titleView;
    private TextView descriptionView;
    private TextView sumView;
    private TextView payButton;
    private LinearLayout payWayLayout;
    private View retryView;
    private View payView;
    private TextView agreeView;
    private TextView contractView;
    private ImageView agreeIconView;

    @SavedInstance
    private DidiPrepayData.Param prepayParam;
    @SavedInstance
    private PrepayData prepayData;
    @SavedInstance
    private ChannelData channelData;
    /**
     * -1 means no channel is chosen, and the pay button ignores taps until a row tap or a
     * channel's selected flag sets an id.
     */
    @SavedInstance
    private int selectedChannelId = -1;
    @SavedInstance
    private IPayHelper payHelper;

    private IPrepayPresenter presenter;
    /**
     * Holds the selection mark of every channel row added, so a row tap can clear all of them
     * before marking its own.
     */
    private List<ImageView> wayIconViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logInfo(TAG, "onCreate()");
        setContentView(R.layout.one_payment_activity_prepay);
        setToolbarVisibility(View.GONE);
        // Every later presenter call and tracking event uses this parameter, and trackEvent sends
        // nothing while it is null.
        prepayParam = (DidiPrepayData.Param) getIntent().getSerializableExtra("prepay_param");
        presenter = getPresenter(PrepayPresenter.class);
        initViews();
        loadContentView(savedInstanceState);
        trackEvent("tone_p_x_ord_prepay_sw", false);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        LogUtil2.logInfo(TAG, "loadContentView");
        // Saved channel data is redrawn only when there is saved state and channelData is set;
        // otherwise channels are fetched again through the presenter.
        if(savedInstanceState != null && channelData != null) {
            showChannelData(channelData);
        }else{
            presenter.fetchPayChannels(prepayParam);
        }
    }

    @Override
    public void showLoading() {
        payView.setVisibility(View.GONE);
        showProgressDialog(getString(R.string.one_payment_loading), true);
    }

    @Override
    public void showChannelData(final ChannelData channelData) {
        // A null result is ignored, so the views and any progress dialog stay as they were.
        if(channelData != null) {
            this.channelData = channelData;
            titleView.setText(channelData.title);
            descriptionView.setText(channelData.desc);
            // The amount shown comes from the intent parameter, not from the fetched channel data.
            sumView.setText(String.valueOf(prepayParam.sum));
            payButton.setText(channelData.payBtnText);
            agreeView.setText(channelData.agreeText);
            contractView.setText(channelData.contractText);
            addChannelViews(channelData.payChannels);

            payView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);

            contractView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.startInternalWebActivity(PrepayActivity.this, "", channelData.contractLink);
                }
            });

            dismissProgressDialog();
        }
    }

    private void addChannelViews(ArrayList<ChannelData.Channel> channels) {
        if(channels == null || channels.size() == 0) {
            return;
        }
        for(int i= 0; i < channels.size(); i++) {
            final ChannelData.Channel channel = channels.get(i);
            // 127 is the WeChat channel, 128 the Alipay channel
            if(channel.id == 127 || channel.id == 128) {
                // Any other channel id gets no row, so with neither id present the pay area shows
                // no choices.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.one_payment_prepay_ways_item, payWayLayout, false);
                ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
                TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
                final ImageView selectView = (ImageView) layout.findViewById(R.id.iv_select);
                wayIconViews.add(selectView);
                if (!TextUtil.isEmpty(channel.iconUrl)) {
                    Glide.with(getApplicationContext()).load(Uri.parse(channel.iconUrl)).into(iv_icon);
                }
                tv_name.setText(channel.name);
                // Only the first channel flagged selected sets the id, and an id that is already
                // set keeps priority. For example, with channels 127 (not selected) and 128
                // (selected), the 127 row is drawn unmarked, then 128 sets the id to 128 and is
                // drawn marked.
                if(selectedChannelId == -1) {
                    selectedChannelId = channel.selected ? channel.id : selectedChannelId;
                }
                selectView.setSelected(channel.id == selectedChannelId);
                trackEvent(selectedChannelId == 127 ? "tone_p_x_prepay_wx_ck" : "tone_p_x_prepay_ali_ck", false);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every mark first keeps exactly one row marked after a tap.
                        for (ImageView view : wayIconViews) {
                            view.setSelected(false);
                        }
                        selectView.setSelected(true);
                        selectedChannelId = channel.id;
                        trackEvent(selectedChannelId == 127 ? "tone_p_x_prepay_wx_ck" : "tone_p_x_prepay_ali_ck", false);
                    }
                });
                payWayLayout.addView(layout);
            }
        }
    }

    @Override
    public void showRetryView() {
        payView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        dismissProgressDialog();
    }

    @Override
    public void showUpdateDialog(String title, String desc) {
        // A blank title or description falls back to the built-in update strings. Only the cancel
        // callback acts: it asks the presenter to check whether to start polling with the stored
        // prepay data.
        showDialog(TextUtils.isEmpty(title) ? getString(R.string.one_payment_prepay_update_title) : title,
                TextUtils.isEmpty(desc) ? getString(R.string.one_payment_prepay_update_desc) : desc,
                getString(R.string.one_payment_cancel), getString(R.string.one_payment_updata), CommonDialog.ButtonType.TWO, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void firstClick() {

                    }

                    @Override
                    public void secondClick() {

                    }

                    @Override
                    public void thirdClick() {

                    }

                    @Override
                    public void submit() {
                    }

                    @Override
                    public void cancel() {
                        presenter.checkStartPolling(prepayParam, prepayData);
                    }

                    @Override
                    public void submitOnly() {

                    }
                });
    }

    @Override
    public void showRetryDialog(String title, String desc) {
        // A blank title or description falls back to the built-in retry strings. Only the cancel
        // callback acts: it runs the payment again with the currently selected channel.
        showDialog(TextUtils.isEmpty(title) ? getString(R.string.one_payment_prepay_retry_title) : title,
                TextUtils.isEmpty(desc) ? getString(R.string.one_payment_prepay_retry_desc) : desc,
                getString(R.string.one_payment_cancel), getString(R.string.one_payment_retry), CommonDialog.ButtonType.TWO, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void firstClick() {

                    }

                    @Override
                    public void secondClick() {

                    }

                    @Override
                    public void thirdClick() {

                    }

                    @Override
                    public void submit() {

                    }

                    @Override
                    public void cancel() {
                        presenter.executePay(prepayParam, selectedChannelId);
                    }

                    @Override
                    public void submitOnly() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        exit(false);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs 200 ms after resuming, and only does anything when the last launched helper reports
        // a result.
        payButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("PrepayDebug", "onResumeFragments");
                if(payHelper != null && payHelper.hasResult()) {
                    Log.i("PrepayDebug", "checkStartPolling");
                    // The flag is cleared before polling, so each reported result triggers at most
                    // one polling check.
                    payHelper.setHasResult(false);
                    presenter.checkStartPolling(prepayParam, prepayData);
                }
            }
        },200);
    }

    @Override
    public void exit(boolean isSuccess) {
        LogUtil2.logInfo(TAG, "exit(), isSuccess = " + isSuccess);
        // The result code is 0 on success and 1 otherwise.
        setResult(isSuccess ? 0 : 1);
        finish();
    }

    @Override
    public void launchAliPay(HashMap<String, Object> data) {
        // When isSupport returns false, nothing is launched and no message is shown. Any exception
        // from the check or the pay call shows the app-not-installed dialog.
        if(data != null) {
            try{
                payHelper = new AliPayHelper();
                if(payHelper.isSupport(this, "")) {
                    payHelper.pay(this, data);
                }
            } catch (Exception e) {
                showDialog("", getString(R.string.one_payment_app_not_installed), getString(R.string.one_payment_i_konw), "", CommonDialog.ButtonType.ONE, null);
            }
        }
    }

    @Override
    public void launchWxPay(HashMap<String, Object> data) {
        if(data != null) {
            payHelper = new WXPayHelper();
            try {
                // The app id is read from the payment data. Only UnsupportException is caught
                // here, and its message is shown in the dialog.
                if(payHelper.isSupport(this, (String) data.get("appid"))) {
                    payHelper.pay(this, data);
                }
            } catch (UnsupportException e) {
                showDialog("", e.getMessage(), getString(R.string.one_payment_i_konw), "", CommonDialog.ButtonType.ONE, null);
            }
        }
    }

    @Override
    public void setPrepayData(PrepayData data) {
        prepayData = data;
    }

    private void initViews() {
        retryView = findViewById(R.id.ll_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.logInfo(TAG, "mRetryView onclick");
                presenter.fetchPayChannels(prepayParam);
            }
        });
        payView = findViewById(R.id.ll_pay);
        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        sumView = (TextView) findViewById(R.id.tv_sum);
        payWayLayout = (LinearLayout) findViewById(R.id.ll_pay_way);
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button's enabled state follows the agreement toggle, so a tap reaches
                // here only while the agreement is accepted.
                if(selectedChannelId != -1) {
                    presenter.executePay(prepayParam, selectedChannelId);
                    trackEvent("tone_p_x_prepay_pay_ck", true);
                }
            }
        });
        agreeView = (TextView) findViewById(R.id.tv_agree);
        contractView = (TextView) findViewById(R.id.tv_contract);
        agreeIconView = (ImageView) findViewById(R.id.iv_agree_icon);

        // The agreement starts accepted, so the pay button starts enabled. Each tap on the icon or
        // its text flips both states together.
        agreeIconView.setSelected(true);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreeIconView.isSelected()) {
                    agreeIconView.setSelected(false);
                    payButton.setEnabled(false);
                } else {
                    agreeIconView.setSelected(true);
                    payButton.setEnabled(true);
                }
            }
        };
        agreeIconView.setOnClickListener(onClickListener);
        agreeView.setOnClickListener(onClickListener);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(false);
            }
        });
    }

    /**
     * Sends an analytics event with the business id and card type. When hasSub is set and a
     * channel is chosen, it also adds a type of wx for id 127 and ali for any other id.
     */
    private void trackEvent(String type, boolean hasSub) {
        if(prepayParam != null && !TextUtil.isEmpty(type)) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("biz", prepayParam.businessId);
            eventMap.put("card_type", prepayParam.cardType);
            if(hasSub && selectedChannelId != -1) {
                eventMap.put("type", selectedChannelId == 127 ? "wx" : "ali");
            }
            OmegaSDK.trackEvent(type, "", eventMap);
        }
    }
}
