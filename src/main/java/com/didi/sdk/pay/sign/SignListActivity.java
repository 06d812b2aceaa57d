/*
 * Shows a list of payment-channel cards for password-free payment sign-up, built from the sign
 * status the server returns, and lets the user start signing or open a channel's detail screen.
 * Tapping an unsigned card sets pendingChannelId and signPending and hands the channel to
 * SignBankController. When the screen resumes or a matching broadcast arrives, startPolling asks
 * PollController whether the sign-up finished. A poll success reloads the status silently and
 * redraws the list, while a poll failure resets that card, reports an event and may offer a retry.
 * Cards are found again later through their view id, which is set to the channel id.
 */
package com.didi.sdk.pay.sign;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignAgentController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.view.CreditCardActivity;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignListActivity extends FragmentActivity {
    /**
     * The receiver compares the broadcast's scheme and host extras against these two values, and
     * only the pair didipasnger plus qqpay_sign_back starts polling.
     */
    public static final String HOST_QQ_SIGN_BACK = "qqpay_sign_back";
    public static final String LANGUAGE_PT = "pt-BR";
    /**
     * Set as the result whenever the screen is closed through the title-bar back button or the
     * back key.
     */
    public static final int RESULT_CODE_WALLET = 102;
    public static final String SCHEME_DIDIPASNGER = "didipasnger";

    private LinearLayout retryLayout;
    private TextView retryText;
    private LinearLayout signContainer;
    private ProgressDialog loadingDialog;

    private SignBankController bankController;
    /**
     * Replaced on each startPolling call that finds polling parameters, and destroyed after a
     * silent reload that carried a polled status and again in onDestroy.
     */
    private PollController pollController;

    private SignBackReceiver signBackReceiver;

    /**
     * True while a sign flow has been started and not yet checked. It is set by a card click or by
     * the controller's SigningCallback. onResume reads and clears it to choose polling over a
     * plain reload, and onActivityResult and the receiver clear it when they handle the result
     * themselves.
     */
    private boolean signPending = false;
    /**
     * Channel id of the card last tapped for signing. startPolling, the failure reset, the event
     * tracking and the failed-sign dialog all read it, so each click sets it before calling sign.
     */
    private int pendingChannelId;

    public SignListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_pay_type_agent);

        View mRootView = findViewById(R.id.root);
        // Bind results reported by the controller flip the matching card between opened and
        // unopened without reloading from the server.
        bankController = new SignBankController(this, new SignBankController.RefreshUICallback() {
            @Override
            public void onBindSucess(int payType) {
                setBindStatus(payType, true);
            }

            @Override
            public void onBindFail(int payType) {
                setBindStatus(payType, false);
            }
        });

        // Lets the controller mark a sign as pending by itself, so the next onResume polls instead
        // of reloading.
        bankController.setSigningCallback(new SignBankController.SigningCallback() {
            @Override
            public void onSign() {
                signPending = true;
            }
        });

        initViews(mRootView);
        initTitleBar(mRootView);
        setRetryClickListener();
        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity, including while an external sign flow is in front.
        signBackReceiver = new SignBackReceiver();
        IntentFilter filter = new IntentFilter("com.garmetro.action.EXTERNAL_INTENT");
        registerReceiver(signBackReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initTitleBar(View mRootView) {
        CommonTitleBar titleBar = (CommonTitleBar) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_payment_str_set_freepay_title);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setVisibility(View.VISIBLE);

        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result code and finish as the back key, so the caller sees one outcome
                // whichever way the user leaves.
                setResult(RESULT_CODE_WALLET);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back is consumed, returning true after finishing, while every other key goes to the
            // default handling and returns its result.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CODE_WALLET);
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Fetches the sign status and redraws the cards from it. With silent false a blocking loading
     * dialog is shown during the request. With silent true, used after a poll success, errorStatus
     * carries the polled status whose hintMsg is shown in a one-button dialog.
     */
    private void loadSignStatus(final boolean silent, final SignStatus errorStatus,
                                final boolean loadingShow) {
        if (!silent) {
            DialogHelper.loadingDialog(this,
                    getString(R.string.one_payment_driver_info_loading_txt), false, null);
        }
        // A new store is made on each call, and the answer arrives through the callback below.
        SignStore signStore = new SignStore(this);
        signStore.getSignStatus(new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus signStatus) {
                handleStatus(signStatus);
            }

            @Override
            public void onFailure(IOException exception) {
                // A failed request leaves any cards already drawn in place and only uncovers the
                // retry layout. Tapping retry hides that layout again and repeats this load.
                DialogHelper.removeLoadingDialog();
                // 加载失败，显示重试
                retryLayout.setVisibility(View.VISIBLE);
            }

            // Removes the loading dialog first in every branch, including silent loads where none
            // was shown.
            public void handleStatus(SignStatus signStatus) {
                DialogHelper.removeLoadingDialog();

                // Only the poll-success path passes both silent true and a status, so the hint
                // dialog and the poll teardown happen only there.
                if (silent && errorStatus != null) {
                    SignUtil.showOneButtonDialog(SignListActivity.this, CommonDialog.IconType.RIGHT, "",
                            errorStatus.hintMsg, false);
                    // 若正确则要销毁
                    if (pollController != null) {
                        pollController.onDestroy();
                    }
                }

                // errNo 101 shows the login prompt and skips the redraw, so the cards from the
                // previous load stay on screen.
                if (signStatus.errNo == 101) {
                    SignUtil.promptLoginDialog(SignListActivity.this, signStatus.errMsg);
                } else {
                    // The shared SignAgentController instance holds the list that renderSignList
                    // reads, so its data is created if missing and updated before rendering.
                    if (SignAgentController.getInstance().payAgentData == null) {
                        SignAgentController.getInstance().initData();
                    }
                    SignAgentController.getInstance().updatePaytypeAgentData(signStatus);
                    retryLayout.setVisibility(View.GONE);
                    renderSignList();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Android calls onActivityResult before onResume, so a result handled there has already
        // cleared signPending and this falls through to a normal reload. Example: tap channel 133,
        // signPending becomes true, the external flow returns, and onResume clears the flag and
        // polls instead of fetching.
        if (signPending) {
            signPending = false;
            startPolling();
        } else {
            loadSignStatus(false, null, false);
        }
    }

    private void startPolling() {
        // A null result means no polling parameters, and then nothing happens, so the card keeps
        // whatever state it had.
        SignResult signResult = bankController.getPollingParam();
        if (signResult != null) {
            pollController = PollController.startPollingController(SignListActivity.this,
                    pendingChannelId, signResult.pollingTimes,
                    signResult.pollingFrequency,
                    1, new PollController.PollCallback() {
                        @Override
                        public void onSuccess(SignStatus signStatus) {
                            // Refetches the list without a loading dialog and passes the polled
                            // status so its hint is shown.
                            loadSignStatus(true, signStatus, false);
                        }

                        @Override
                        public void onFail(SignStatus status) {
                            // 对应的渠道需要回调成还未绑定的状态
                            // 改UI
                            setBindStatus(pendingChannelId, false);
							// The card is reset before tracking, so the UI shows the failure even
							// when no retry dialog follows.
							Map<String, Object> errInfo = new HashMap<>();
                            errInfo.put("errMsg", status.errMsg);
                            // Only channels 133, 134, 136 and 144 report a failure event, each
                            // under its own event name with the status errMsg attached. Other
                            // channels report nothing.
                            switch (pendingChannelId) {
                                case 133:// 微信绑定错误
                                    OmegaSDK.trackEvent("tong_p_x_password_free_wechat_bind_error", "", errInfo);
                                    break;
                                case 134:// 支付宝绑定错误
                                    OmegaSDK.trackEvent("tong_p_x_password_free_alipay_bind_error", "", errInfo);
                                    break;
                                case 136:// 网银绑定错误
                                    OmegaSDK.trackEvent("tong_p_x_password_free_netbank_bind_error", "", errInfo);
                                    break;
                                case 144:// qq绑定错误
                                    OmegaSDK.trackEvent("tong_p_x_password_free_qq_bind_error", "", errInfo);
                                    break;
                                default:
                                    break;
                            }

                            // The retry dialog appears only when the status has a title or a
                            // message. Its confirm calls startPolling again, which reads fresh
                            // parameters from the controller and replaces pollController.
                            if (!TextUtil.isEmpty(status.dialogTitle) || !TextUtil.isEmpty(status.dialogMsg)) {
                                bankController.showRetryPollDialog(status.dialogTitle, status.dialogMsg,
                                        new IClickListener() {
                                            @Override
                                            public void onClick() {
                                                startPolling();
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Builds one card per entry of the shared sign list, clearing any cards already in the
     * container first. A null or empty list shows an error toast and returns before clearing, so
     * earlier cards remain.
     */
    private void renderSignList() {
        List<SignInfo> signList = SignAgentController.getInstance().payAgentData.signInfoArrayList;

        if (signList == null || signList.size() == 0) {
            ToastHelper.showLongError(SignListActivity.this,
                    getString(R.string.one_payment_sign_data_error));
            return;
        }

        if (signContainer.getChildCount() > 0) {
            signContainer.removeAllViews();
        }
        // 记录实际显示的卡片数（qq开关关闭时会跳过qq）
        int posArray = 0;
        for (final SignInfo info : signList) {

            // Channel 144 is kept only when the qq_free_withhold_v5 toggle exists and allows it.
            // The null test comes first, so allow() is only called on a toggle that was found.
            if ((info.channelId == 144)&&((Apollo.getToggle("qq_free_withhold_v5") == null) || !Apollo.getToggle("qq_free_withhold_v5").allow())) {
                continue;
            }

            posArray++;

            RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.one_payment_v_sign_card, null);

            // Each card is 140dp tall with a 10dp gap above it, converted to pixels for the screen
            // density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtil.dip2px(this, 140f));
            layoutParams.topMargin = WindowUtil.dip2px(this, 10f);

            // Adds a 20dp bottom margin only when posArray equals the list size. Example: with
            // three entries and none skipped, posArray reaches 3 on the third card, which gets the
            // margin.
            if (signList != null && signList.size() > 0 && posArray == signList.size()) {
                layoutParams.bottomMargin = WindowUtil.dip2px(this, 20f);
            }

            rootView.setLayoutParams(layoutParams);

            final RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.root);
            // Using the channel id as the card's view id lets setBindStatus find this card later
            // with findViewById(channelId).
            rootView.setId(info.channelId);
            ImageView icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            TextView title = (TextView) rootView.findViewById(R.id.tv_title);
            TextView def = (TextView) rootView.findViewById(R.id.tv_default);
            TextView content = (TextView) rootView.findViewById(R.id.tv_activity_msg);
            content.setText(info.activityMsg);

            // defaultFlag 1 shows the default badge. INVISIBLE rather than GONE keeps the badge's
            // space in the layout.
            if (info.defaultFlag == 1) {
                def.setVisibility(View.VISIBLE);
            } else {
                def.setVisibility(View.INVISIBLE);
            }

            // Channels 134 and 133 treat signStatus 1 as signed and open a detail screen, while
            // any other status, 4 included, starts a sign attempt.
            if (info.channelId == 134) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_alipay);
                title.setText(R.string.one_payment_sign_alipay_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_alipay_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.signStatus == 1) {
                            SignUtil.showAlipayActivity(SignListActivity.this, info.activityMsg);
                        } else {
                            // Without a network only a short toast appears, and nothing is marked
                            // pending.
                            if (!NetUtil.isAvailable(SignListActivity.this)) {
                                ToastHelper.showShortInfo(SignListActivity.this, getString(R.string.one_payment_sign_network_error));
                            } else {
                                // Both values are set before sign, so the onResume that follows
                                // the external flow polls this channel.
                                pendingChannelId = info.channelId;
                                signPending = true;
                                bankController.sign(info.channelId);
                            }
                        }
                    }
                });
            } else if (info.channelId == 133) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_wechat);
                title.setText(R.string.one_payment_sign_list_wechat_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_wechat_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.signStatus == 1) {
                            SignUtil.showWeChatActivity(SignListActivity.this, info.activityMsg);
                        } else {
                            if (!NetUtil.isAvailable(SignListActivity.this)) {
                                ToastHelper.showShortInfo(SignListActivity.this, getString(R.string.one_payment_sign_network_error));
                            } else {
                                pendingChannelId = info.channelId;
                                signPending = true;
                                bankController.sign(info.channelId);
                            }
                        }
                    }
                });
            } else if (info.channelId == 136) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_bank);
                title.setText(R.string.one_payment_sign_bank_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_bank_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Channels 136, 144 and 152 use the reverse test: only signStatus 0 starts
                        // signing, and every other status, 4 included, opens the detail screen.
                        if (info.signStatus == 0) {
                            if (!NetUtil.isAvailable(SignListActivity.this)) {
                                ToastHelper.showShortInfo(SignListActivity.this, getString(R.string.one_payment_sign_network_error));
                            } else {
                                signPending = true;
                                pendingChannelId = info.channelId;
                                bankController.sign(info.channelId);
                            }
                        } else {
                            SignUtil.showBankCardActivity(SignListActivity.this, info.activityMsg);
                        }
                    }
                });
            } else if (info.channelId == 144) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_qq);
                title.setText(R.string.one_payment_sign_qq_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_qq_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.signStatus == 0) {
                            if (!NetUtil.isAvailable(SignListActivity.this)) {
                                ToastHelper.showShortInfo(SignListActivity.this, getString(R.string.one_payment_sign_network_error));
                            } else {
                                signPending = true;
                                pendingChannelId = info.channelId;
                                bankController.sign(info.channelId);
                            }
                        } else {
                            SignUtil.showQQDetailActivity(SignListActivity.this, info.activityMsg);
                        }
                    }
                });
            } else if (info.channelId == 150) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_credit_card);
                title.setText(R.string.one_payment_sign_credit_card_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_credit_card_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Channel 150 with signStatus 0 opens the card-entry screen directly
                        // instead of going through bankController. signPending therefore stays
                        // false and the next onResume simply reloads the list. Token, device id
                        // and suuid come from PayCommonParamsUtil, and bindType 5 and originId "5"
                        // are sent as given.
                        if (info.signStatus == 0) {
                            DidiCreditCardData.Param param = new DidiCreditCardData.Param();
                            param.token = PayCommonParamsUtil.getInstance().getToken(SignListActivity.this);
                            param.bindType = 5;
                            param.deviceId = PayCommonParamsUtil.getInstance().getDeviceId(SignListActivity.this);
                            param.suuid = PayCommonParamsUtil.getInstance().getSUUID(SignListActivity.this);
                            param.originId = "5";
                            Intent intent = new Intent(SignListActivity.this, CreditCardActivity.class);
                            intent.putExtra("credit_card_param_token", param.token);
                            intent.putExtra("credit_card_param_device_id", param.deviceId);
                            intent.putExtra("credit_card_param_suuid", param.suuid);
                            intent.putExtra("credit_card_param_bind_type", param.bindType);
                            intent.putExtra("credit_card_param_origin_id", param.originId);
                            startActivity(intent);
                        } else {
                            SignUtil.showCreditCardDetailActivity(SignListActivity.this, info.activityMsg, info);
                        }
                    }
                });
            } else if (info.channelId == 152) {
                icon.setImageResource(R.drawable.one_payment_sign_ic_paypal);
                title.setText(R.string.one_payment_sign_paypal_title);
                root.setBackgroundResource(R.drawable.one_payment_sign_bg_paypal_corners);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.signStatus == 0) {
                            if (!NetUtil.isAvailable(SignListActivity.this)) {
                                ToastHelper.showShortInfo(SignListActivity.this, getString(R.string.one_payment_sign_network_error));
                            } else {
                                signPending = true;
                                pendingChannelId = info.channelId;
                                bankController.sign(info.channelId);
                            }
                        } else {
                            SignUtil.showPaypalDetailActivity(SignListActivity.this, info.activityMsg);
                        }
                    }
                });
            }

            // Indicator rules: status 1 shows the opened label and hides the plus; status 4 hides
            // both; any other value shows the plus and hides the arrow. A channel id not matched
            // above still gets a card, but with no icon, title or click handler.
            if (info.signStatus == 1) {
                rootView.findViewById(R.id.tv_opened).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_plus).setVisibility(View.INVISIBLE);
            } else if (info.signStatus == 4) {
                rootView.findViewById(R.id.iv_plus).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_opened).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.tv_opened).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.iv_plus).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            }

            signContainer.addView(rootView);
        }
    }

    private void setRetryClickListener() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry layout hides itself before reloading with a loading dialog, and a
                // second failure shows it again.
                retryLayout.setVisibility(View.GONE);
                loadSignStatus(false, null, true);
            }
        });
    }

    private void initViews(View rootView) {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources()
                .getString(R.string.one_payment_driver_info_loading_txt));
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(null);

        retryLayout = (LinearLayout) rootView.findViewById(R.id.layout_retry);
        retryText = (TextView) rootView.findViewById(R.id.tv_agent_retry);

        // The container is looked up on the activity rather than on the passed root, unlike the
        // retry views above.
        signContainer = (LinearLayout) findViewById(R.id.container);

        findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String agreenmentH5 = "";
                // Only the exact locale code pt-BR selects pt, and everything else selects en. The
                // format keeps the -BR suffix, so the lang parameter becomes pt-BR or en-BR.
                if (LANGUAGE_PT.equals(PayCommonParamsUtil.getInstance().getLocaleCode())) {
                    agreenmentH5 = String.format("https://page.ride-payments.example/pay_intl_passenger/rules_template/rules_template.html?type=poppayment&lang=%s-BR",
                            "pt");
                } else {
                    agreenmentH5 = String.format("https://page.ride-payments.example/pay_intl_passenger/rules_template/rules_template.html?type=poppayment&lang=%s-BR",
                            "en");
                }
                BrowserUtil.startFusionWebActivity(SignListActivity.this, "", agreenmentH5);
            }
        });

    }

    /**
     * Flips only the opened label and the plus icon of the card whose view id equals channelId.
     * The arrow and the default badge stay as renderSignList left them. It needs that card to have
     * been added by renderSignList already.
     */
    protected void setBindStatus(int channelId, boolean setOpen) {
        RelativeLayout view = (RelativeLayout) findViewById(channelId);
        if (setOpen) {
            view.findViewById(R.id.tv_opened).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_plus).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.tv_opened).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iv_plus).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 136 with result code 1, or request 152 with RESULT_OK and a non-zero errno
        // extra, counts as a failed sign. In that case the pending flag is cleared so onResume
        // reloads instead of polling, and a dialog for pendingChannelId asks whether to open
        // password-free pay. A 152 result with errno 0 only clears the flag.
        if (requestCode == 136 && resultCode == 1) {
            signPending = false;
            bankController.showSignFaildDialog("", getString(R.string.one_payment_whether_open_nopassword_pay),
                    pendingChannelId, true);
        } else if (requestCode == 152 && resultCode == RESULT_OK) {
            signPending = false;
            if (data != null && data.getExtras().getInt("errno") != 0) {
                bankController.showSignFaildDialog("", getString(R.string.one_payment_whether_open_nopassword_pay),
                        pendingChannelId, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running poll before the activity tears down, then unregisters the receiver
        // that onCreate registered.
        if (pollController != null) {
            pollController.onDestroy();
        }

        super.onDestroy();
        unregisterReceiver(signBackReceiver);
    }

    /**
     * Reacts only to broadcasts from onCreate's filter whose scheme and host extras both match the
     * constants.
     */
    class SignBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String scheme = intent.getStringExtra("scheme");
            String host = intent.getStringExtra("host");
            if (SCHEME_DIDIPASNGER.equals(scheme)) {
                if (HOST_QQ_SIGN_BACK.equals(host)) {
                    Intent realIntent = (Intent) intent.getParcelableExtra("intent");
                    // Clearing signPending first keeps the next onResume from starting a second
                    // poll, and polling then starts at once for pendingChannelId.
                    signPending = false;
                    startPolling();
                }
            }
        }
    }

    /**
     * Callback with no arguments, used for the confirm button of the poll-failure retry dialog.
     */
    public interface IClickListener {
        public void onClick();
    }

}
