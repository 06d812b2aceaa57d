/*
 * Guides the user to turn on password-free payment: after a short delay a card, tips and a
 * progress view slide in, and when that ends the presenter fetches payment channels, or channels
 * saved across a restart are redrawn. showPayWays builds one checkable row per supported channel
 * and keeps the chosen code in selectedPayWay, which the open button hands to startPay. WeChat and
 * Alipay signing go out to the wallet app and set pollingPending, so onResumeFragments asks the
 * presenter to start polling on return. Credit card and PayPal run other screens whose results
 * come back through onActivityResult. Back, both cancel controls and successful results all close
 * through exit2.
 */
package com.didi.sdk.payment.nopassword.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.aliapi.AliPayHelper;
import com.didi.sdk.payment.nopassword.presenter.INoPasswordPresenter;
import com.didi.sdk.payment.nopassword.presenter.NoPasswordPresenter;
import com.didi.sdk.payment.util.LogUtil2;
import com.didi.sdk.payment.widget.RatingProgressView;
import com.didi.sdk.payment.wxapi.WXPayHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

public class NoPasswordActivity extends BaseActivity implements NoPasswordView {
    /**
     * Value of payFlag, produced by resolveGuideGroup for "group_2", that makes initViews use the
     * new-style open and cancel views for origin "5".
     */
    public static final String PAY_FLAG_NEW_STYLE = "2";
    private final String logTag = NoPasswordActivity.class.getSimpleName();

    private INoPasswordPresenter presenter = null;

    private ImageView cardImage;
    private TextView tipText1;
    private TextView tipText2;
    private RatingProgressView progressView;
    private LinearLayout payWayLayout;
    private TextView openButton;
    private TextView cancelButton;
    private TextView cancelLink;
    @SavedInstance
    private ArrayList<Integer> payWayCodes;
    private ProgressDialogFragment loadingDialog;
    private String payFlag;
    /**
     * Set once a sign request has gone to an external wallet app, and consumed exactly once in
     * onResumeFragments.
     */
    private boolean pollingPending = false;

    @SavedInstance
    private DIdiNoPasswordData.Param noPasswordParam = null;
    /**
     * Every checkbox that showPayWays adds. It is used to clear all checks before one is marked.
     */
    private List<ImageView> checkBoxes = new ArrayList<>();
    /**
     * Stagger in ms between the three animated groups: the tips start at 50 ms and the third group
     * at 100 ms.
     */
    private final int innerDelay = 50;
    /**
     * Delay in ms between onCreate and the start of the entrance animation.
     */
    private int startDelay = 400;
    /**
     * Makes exit2 run its body only once, so repeated taps or back presses start one exit
     * animation and one listener call.
     */
    private boolean exiting = false;

    /**
     * -1 until showPayWays selects a row. startPay ignores -1.
     */
    @SavedInstance
    private int selectedPayWay = -1;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogUtil2.logInfo(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        // Static flag that stays true while this activity lives; onDestroy clears it.
        DIdiNoPasswordData.sNewGuideSign = true;
        // Resolved before initViews, because initViews picks the open and cancel views from
        // payFlag.
        payFlag = resolveGuideGroup();
        setContentView(R.layout.one_payment_activity_nopassword);
        // 隐藏toolbar
        setToolbarVisibility(View.GONE);

        // initViews reads originId from this param, so the intent must carry it.
        noPasswordParam = (DIdiNoPasswordData.Param) getIntent().getSerializableExtra("noPasswordParam");

        presenter = getPresenter(NoPasswordPresenter.class);
        initViews();
        // Hides the card, tips and progress so that animateIn can reveal them.
        hideViews();

        // Posted on cardImage so it runs on the UI thread after startDelay. Channels load only
        // after the entrance animation finishes.
        cardImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIn(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Uses the onCreate bundle captured by the closure to choose between
                        // fetching and redrawing.
                        loadContentView(savedInstanceState);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, startDelay);

        OmegaSDK.trackEvent("tone_p_x_wcode_pay_sw");
    }

    // payFlag  0: no group, 1: control_group, 2: group_2, 3: group_1
    protected String resolveGuideGroup() {
        IToggle mToggle = Apollo.getToggle("guarana_ab_IAP_guide");
        boolean codeTog = false;
        boolean doingTog = false;
        boolean stepTog = false;
        // If the toggle does not allow, all three flags stay false and the result is "0". A param
        // counts as on only when it equals 1.
        if (mToggle.allow()) {
            Log.e("guide_ab", "mToggle.allow() = true");
            //实验组
            stepTog = (mToggle.getExperiment().getParam("group_1", 0) == 1);
            doingTog = (mToggle.getExperiment().getParam("group_2", 0) == 1);
            codeTog = (mToggle.getExperiment().getParam("control_group", 0) == 1);
        }
        Log.e("guide_ab", codeTog + " - " + stepTog + " - " + doingTog);
        // Priority is control_group, then group_1, then group_2. For example, group_1=1 and
        // group_2=1 with control_group=0 gives "3".
        String payFlag = "0";
        if (codeTog) {
            payFlag = "1";
        } else if (stepTog) {
            payFlag = "3";
        } else if (doingTog) {
            payFlag = "2";
        }
        Log.e("guide_ab", "return " + payFlag);
        return payFlag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that onCreate set.
        DIdiNoPasswordData.sNewGuideSign = false;
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start, or a restore before channels arrived, fetches channels. Any other restore
        // redraws from the saved payWayCodes and reselects the saved selectedPayWay.
        if (savedInstanceState == null || payWayCodes == null) {
            presenter.fetchChannels(noPasswordParam);
        } else {
            showPayWays(payWayCodes, selectedPayWay);
        }
    }

    @Override
    public void showLoading() {
        // Shows the progress view in place of the channel list and open button.
        progressView.setVisibility(View.VISIBLE);
        payWayLayout.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
    }

    @Override
    public void showPayWays(ArrayList<Integer> channels, int currentCode) {
        // A null or empty list changes nothing. The progress view stays up and payWayCodes keeps
        // its old value.
        if (channels == null || channels.size() == 0) {
            return;
        }

        // Kept so that a later restore can redraw the same list.
        this.payWayCodes = channels;

        progressView.setVisibility(View.GONE);

        payWayLayout.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        cancelLink.setVisibility(View.VISIBLE);

        for (int i = 0; i < channels.size(); i++) {
            final int payWay = channels.get(i);

            // only WeChat, Alipay, credit card and PayPal channels are shown
            if (payWay != 133
                    && payWay != 134
                    && payWay != 150
                    && payWay != 152) {
                continue;
            }
            // Inflated without attaching; addView at the end of the loop appends the row.
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.one_payment_check_item, payWayLayout, false);
            final ImageView iconImage = (ImageView) itemView.findViewById(R.id.icon_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);
            final ImageView checkBox = (ImageView) itemView.findViewById(R.id.checkbox);

            // Origin "5" uses a different checkbox drawable.
            if ("5".equals(noPasswordParam.originId)) {
                checkBox.setImageResource(R.drawable.one_payment_check_item_checkbox_brazil);
            }

            checkBox.setTag(String.valueOf(payWay));
            checkBoxes.add(checkBox);

            // The index counts the whole channels list, not just the shown rows. With [999, 134],
            // 999 is skipped, so no default comes from here, and selectedPayWay keeps its previous
            // value unless currentCode is 134.
            if (i == 0) {// default
                checkBox.setSelected(true);
                selectedPayWay = payWay;
            }

            // currentCode overrides the default. For [133, 134] with currentCode 134, 133 is
            // checked first, then all are cleared, 134 is checked and selectedPayWay becomes 134.
            if (payWay == currentCode) {
                for (ImageView cb : checkBoxes) {
                    cb.setSelected(false);
                }
                checkBox.setSelected(true);
                selectedPayWay = payWay;
            }

            if (payWay == 133) {
                iconImage.setImageResource(R.drawable.one_payment_icon_wechat);
                nameText.setText(getString(R.string.one_payment_wechat_pay));
            } else if (payWay == 134) {
                iconImage.setImageResource(R.drawable.one_payment_icon_alipay);
                nameText.setText(getString(R.string.one_payment_alipay_pay));
            } else if (payWay == 150) {
                iconImage.setImageResource(R.drawable.one_payment_icon_visa);
                nameText.setText(getString(R.string.one_payment_credit_card_pay));
            } else if (payWay == 152) {
                iconImage.setImageResource(R.drawable.one_payment_icon_paypal_brazil);
                nameText.setText(R.string.one_payment_paypal);
            }

            // Keeps the choice single: a tap clears every checkbox, checks this row, and records
            // its code for the open button.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ImageView cb : checkBoxes) {
                        cb.setSelected(false);
                    }
                    checkBox.setSelected(true);
                    selectedPayWay = payWay;
                }
            });
            payWayLayout.addView(itemView);
        }
    }

    private void initViews() {
        cardImage = (ImageView) findViewById(R.id.iv_card);
        tipText1 = (TextView) findViewById(R.id.tv_tip_1);
        tipText2 = (TextView) findViewById(R.id.tv_tip_2);
        progressView = (RatingProgressView) findViewById(R.id.view_progress);
        payWayLayout = (LinearLayout) findViewById(R.id.ll_pay_way);
        // Origin "5" picks one of two button pairs by payFlag and hides the other pair. Other
        // origins use the default open view and the control cancel view.
        if ("5".equals(noPasswordParam.originId)) {
            Log.e("guide_ab", "payFlag =  " + payFlag);
            if (payFlag.equals(PAY_FLAG_NEW_STYLE)) {
                openButton = (TextView) findViewById(R.id.tv_open_brazil_new_style);
                cancelLink = (TextView) findViewById(R.id.tv_cancel_brazil_new_style);
                findViewById(R.id.tv_open_brazil).setVisibility(View.GONE);
                findViewById(R.id.tv_cancel_brazil).setVisibility(View.GONE);
            } else {
                openButton = (TextView) findViewById(R.id.tv_open_brazil);
                cancelLink = (TextView) findViewById(R.id.tv_cancel_brazil);
                findViewById(R.id.tv_open_brazil_new_style).setVisibility(View.GONE);
                findViewById(R.id.tv_cancel_brazil_new_style).setVisibility(View.GONE);
            }
        } else {
            openButton = (TextView) findViewById(R.id.tv_open);
            cancelLink = (TextView) findViewById(R.id.tv_cancel_control);
        }

        // selectedPayWay is read at tap time, so the latest row selection is what gets paid.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPay(selectedPayWay);
            }
        });
        // The cancel button and the cancel link both call exit2 but log different events.
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmegaSDK.trackEvent("tone_p_x_wpay_no_ck");
                exit2();
            }
        });
        cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmegaSDK.trackEvent("tone_p_x_wpay_testno_ck");
                OmegaSDK.trackEvent("payment_guide_skip_button");
                exit2();
            }
        });
    }

    private void hideViews() {
        // INVISIBLE keeps the card, tips and progress in the layout for animateIn. The list and
        // open button stay GONE until showPayWays or showLoading.
        cardImage.setVisibility(View.INVISIBLE);
        tipText1.setVisibility(View.INVISIBLE);
        tipText2.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        payWayLayout.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
    }

    /**
     * Each view group gets its own Animation loaded from the same resource, and both tip texts
     * share one. The end listener goes on the progress animation, which starts last (at 100 ms).
     */
    private void animateIn(Animation.AnimationListener animationEndListener) {
        final Animation cardAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_in_from_right);
        final Animation tipAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_in_from_right);
        final Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_in_from_right);

        cardAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        tipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // A null listener is allowed; the animation then runs with no end callback.
        if (animationEndListener != null) {
            progressAnimation.setAnimationListener(animationEndListener);
        }

        cardImage.setVisibility(View.VISIBLE);
        cardImage.startAnimation(cardAnimation);
        tipText1.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText1.setVisibility(View.VISIBLE);
                tipText2.setVisibility(View.VISIBLE);
                tipText1.startAnimation(tipAnimation);
                tipText2.startAnimation(tipAnimation);
            }
        }, innerDelay);
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation(progressAnimation);
            }
        }, innerDelay * 2);
    }

    /**
     * Mirrors animateIn with the slide-out resource. The third step animates the channel list and
     * open button (plus the cancel link if it is showing) once channels are drawn, and the
     * progress view otherwise. Either way it uses progressAnimation, so exit2's end listener
     * fires.
     */
    private void animateOut(Animation.AnimationListener animationEndListener) {
        final Animation cardAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_out_to_left);
        final Animation tipAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_out_to_left);
        final Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.one_payment_out_to_left);

        cardAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        tipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        if (animationEndListener != null) {
            progressAnimation.setAnimationListener(animationEndListener);
        }

        cardImage.setVisibility(View.INVISIBLE);
        cardImage.startAnimation(cardAnimation);
        tipText1.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText1.setVisibility(View.INVISIBLE);
                tipText2.setVisibility(View.INVISIBLE);
                tipText1.startAnimation(tipAnimation);
                tipText2.startAnimation(tipAnimation);
            }
        }, innerDelay);
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (payWayLayout.getVisibility() == View.VISIBLE) {
                    payWayLayout.setVisibility(View.INVISIBLE);
                    openButton.setVisibility(View.INVISIBLE);
                    payWayLayout.startAnimation(progressAnimation);
                    openButton.startAnimation(progressAnimation);
                    if (cancelLink.getVisibility() == View.VISIBLE) {
                        cancelLink.setVisibility(View.INVISIBLE);
                        cancelLink.startAnimation(progressAnimation);
                    }
                } else {
                    progressView.setVisibility(View.INVISIBLE);
                    progressView.startAnimation(progressAnimation);
                }
            }
        }, innerDelay * 2);
    }

    private void startPay(int currentPayMethod) {

        // -1 means no row has been selected yet, so the tap does nothing.
        if (currentPayMethod == -1) {
            return;
        }
        OmegaSDK.trackEvent("tone_p_x_wpay_open_ck");
        // 150 opens the credit card flow, and 152 shows a loading dialog and then starts PayPal.
        // Any other code goes to the presenter's signing.
        if (currentPayMethod == 150) {
            launchCreditCard();
        } else if (currentPayMethod == 152) {
            // The dialog is created on first use and reused after that.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogFragment();
                loadingDialog.setContent(getResources().getString(R.string.one_payment_waiting_pay), true);
                loadingDialog.setIndeterminateDrawable(R.drawable.one_payment_common_loading_progress_bar);
            }

            // While the dialog is showing, a second tap returns here, which also prevents a second
            // PayPal launch.
            if (loadingDialog.isAdded()) {
                return;
            }
            loadingDialog.show(getSupportFragmentManager(), "");
            // Commits the show at once, so the dialog is added before launchPaypal passes it on.
            getSupportFragmentManager().executePendingTransactions();
            launchPaypal();
        } else {
            presenter.executeSign(noPasswordParam, currentPayMethod);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Runs on return from the wallet app. The flag is cleared first, so polling starts once
        // per launch.
        if (pollingPending) {
            pollingPending = false;
            presenter.checkStartPolling(noPasswordParam);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through exit2 instead of the default finish, so the exit animation and listener
        // callback still run.
        exit2();
    }

    @Override
    public void exit2() {
        LogUtil2.logInfo(logTag, "exit()");
        if (!exiting) {
            exiting = true;
            // The presenter is closed before the exit animation starts.
            presenter.close();
            animateOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener is optional. It is called before finish, with this activity as
                    // its argument.
                    if (noPasswordParam != null && noPasswordParam.listener != null) {
                        noPasswordParam.listener.onFinish(NoPasswordActivity.this);
                    }

                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void launchAliPay(String signData) {
        // Empty sign data returns without a toast.
        if (TextUtil.isEmpty(signData)) {
            return;
        }

        AliPayHelper aliHelper = new AliPayHelper();

        // signData is opened as a URI with ACTION_VIEW. If no activity can start, the same
        // not-installed toast as a missing app is shown and pollingPending stays false.
        if (aliHelper.isInstalled(this)) {
            Uri uri = Uri.parse(signData);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
                // Set only after startActivity returns without throwing.
                pollingPending = true;
            } catch (Exception e) {
                ToastHelper.showShortInfo(this, getString(R.string.one_payment_app_not_installed));
            }
        } else {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_app_not_installed));
        }
    }

    @Override
    public void launchWeChat(String signData) {
        if (TextUtil.isEmpty(signData)) {
            return;
        }

        WXPayHelper wxPayHelper = new WXPayHelper();

        // Requires wallet support for no-password signing; otherwise the not-installed toast is
        // shown.
        if (wxPayHelper.isSupportNoPassword(this)) {
            wxPayHelper.sendWXNoPasswordSignRequest(this, signData);
            pollingPending = true;
        } else {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_app_not_installed));
        }
    }

    @Override
    public void launchCreditCard() {
        // Copies the session fields from noPasswordParam but always sets originId to "5". The
        // result returns to onActivityResult under request code 101.
        DidiCreditCardData.Param creditCardParam = new DidiCreditCardData.Param();
        creditCardParam.token = noPasswordParam.token;
        creditCardParam.bindType = noPasswordParam.bindType;
        creditCardParam.deviceId = noPasswordParam.deviceId;
        creditCardParam.suuid = noPasswordParam.suuid;
        creditCardParam.originId = "5";

        DidiPayApiFactory.createDidiPay().creditCard(this, creditCardParam,
                101);
    }

    @Override
    public void launchPaypal() {
        // Builds a new param with bindType 1 and originId "5" and passes on the loading dialog.
        // The result returns under request code 102.
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        param.bindType = 1;
        param.token = noPasswordParam.token;
        param.originId = "5";
        param.deviceId = noPasswordParam.deviceId;
        param.suuid = noPasswordParam.suuid;

        DidiPayApiFactory.createDidiPay().paypal(this, loadingDialog, param,
                102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 101, only a result code of 1 closes the screen. Other codes and null data leave it
        // open with no message.
        if (requestCode == 101) {
            if (data != null) {
                DidiCreditCardData.Result result = (DidiCreditCardData.Result) data
                        .getSerializableExtra("payResult");

                if (result.code == 1) {
                    exit2();
                }
            }
        } else if (requestCode == 102) {
            if (data != null) {
                // A missing errno extra reads as -1. That shows the cancel toast, the same as null
                // data.
                int errno = data.getIntExtra("errno", -1);

                if (errno == 0) {
                    exit2();
                } else {
                    ToastHelper.showShortInfo(this,
                            getString(R.string.pay_cancel_paypal_sign));
                }
            } else {
                ToastHelper.showShortInfo(this,
                        getString(R.string.pay_cancel_paypal_sign));
            }
        }
    }
}
