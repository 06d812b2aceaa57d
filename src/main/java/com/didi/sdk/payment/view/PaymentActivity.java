/*
 * Shows an order's checkout screen and drives payment through a presenter. onCreate reads the
 * Param from the intent and wires the title, driver header, price list and pay button;
 * loadContentView then asks the presenter for PaymentInfo or redraws a saved one. Coupon, balance
 * and channel changes call payCalculate, and results come back through showCalculateInfo or
 * showCalculationType. For Alipay or WeChat the chosen IPayHelper receives the order data in
 * showData. After the screen resumes, a short timer starts a status query, and its answer reaches
 * showPayResult and finish, which report a Result to the caller.
 */
package com.didi.sdk.payment.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.DidiPayData.Param;
import com.didi.sdk.payment.DidiPayData.Result;
import com.didi.sdk.payment.IPayHelper;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.UnsupportException;
import com.didi.sdk.payment.aliapi.AliPayHelper;
import com.didi.sdk.payment.entity.CalculationInfo.CalculationType;
import com.didi.sdk.payment.entity.CouponInfo;
import com.didi.sdk.payment.entity.DriverInfo;
import com.didi.sdk.payment.entity.DriverInfo.PayDetail;
import com.didi.sdk.payment.entity.ExtChannelInfo;
import com.didi.sdk.payment.entity.ListItemInfo;
import com.didi.sdk.payment.entity.ListItemInfo.SubListItemInfo;
import com.didi.sdk.payment.entity.PayCalculateInfo;
import com.didi.sdk.payment.entity.PayResultInfo;
import com.didi.sdk.payment.entity.PaymentInfo;
import com.didi.sdk.payment.presenter.IPaymentPresenter;
import com.didi.sdk.payment.presenter.PaymentPresenter;
import com.didi.sdk.payment.util.ProductLine;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.widget.CircleCropTransformation;
import com.didi.sdk.payment.widget.PaymentListView;
import com.didi.sdk.payment.widget.PaymentWaysItemView;
import com.didi.sdk.payment.wxapi.WXPayHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements PaymentView2 {

    private IPaymentPresenter presenter = null;
    private ViewGroup titleContainer = null;
    private TextView richTitleText = null;
    private ImageView richTitleImage = null;

    private RelativeLayout driverInfoContainer = null;
    private ImageView driverImage = null;
    private TextView driverName = null;
    private TextView driverCount = null;
    private TextView driverTime = null;
    private ImageView callDriver = null;

    private ImageView driverImageCenter = null;
    private TextView driverCarNumberCenter = null;

    private PaymentListView paymentList = null;
    private View needPay = null;

    private LinearLayout totalPayContainer = null;
    private TextView totalPay = null;

    private LinearLayout payWaysContainer = null;
    private TextView payButton = null;
    @SavedInstance
    private Param payParam = null;
    @SavedInstance
    private Result payResult = null;
    @SavedInstance
    private PaymentInfo paymentInfo = null;
    @SavedInstance
    private IPayHelper payHelper = null;
    /**
     * Stays UNKNOWN unless initProductLine changes it; PHOENIX selects the alternate plain title
     * string wherever the title is set.
     */
    @SavedInstance
    private ProductLine productLine = ProductLine.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_payment);

        // payParam may be null here; initProductLine, openCouponSelect and finish each check it
        // before use.
        payParam = (Param) getIntent().getSerializableExtra("payParam");
        // A fresh Result is created so that finish can read payResult.code even before any payment
        // result has arrived.
        payResult = new DidiPayData.Result();

        presenter = getPresenter(PaymentPresenter.class);

        initProductLine();
        if (payParam != null && payParam.paymentStrategy != null) {
            // When present, the payment strategy decides whether back navigation is offered.
            setNavigationBack(payParam.paymentStrategy.navigationCanBack());
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        View container = layoutInflater.inflate(R.layout.one_payment_activity_payment_custom_title,
                getTitleLayout(), false);

        titleContainer = (ViewGroup) container.findViewById(R.id.layout_rich_title);
        // Tapping the rich title fades it out; once the fade ends, the plain title replaces it and
        // the driver header collapses to its compact form.
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Animation anim = AnimationUtils.loadAnimation(PaymentActivity.this, R.anim.one_payment_alpha_dismiss);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setTitle(getResources().getString(productLine == ProductLine.PHOENIX ?
                                R.string.one_payment_simple_title_1 : R.string.one_payment_simple_title));
                        view.clearAnimation();
                        showDriverCompact();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            }
        });
        richTitleText = (TextView) container.findViewById(R.id.txt_rich_title);
        richTitleImage = (ImageView) container.findViewById(R.id.image_rich_title);
        setTitle(container);
        // The custom title view starts hidden, and showDriverInfo is what makes it visible.
        setTitleViewVisible(false);

        driverInfoContainer = (RelativeLayout) findViewById(R.id.driver_info_container);
        driverImage = (ImageView) driverInfoContainer.findViewById(R.id.driver_image);
        driverName = (TextView) driverInfoContainer.findViewById(R.id.driver_name);
        driverCount = (TextView) driverInfoContainer.findViewById(R.id.driver_count);
        driverTime = (TextView) driverInfoContainer.findViewById(R.id.driver_time);
        callDriver = (ImageView) driverInfoContainer.findViewById(R.id.call_driver);
        driverImageCenter = (ImageView) driverInfoContainer.findViewById(R.id.driver_image_center);
        driverCarNumberCenter = (TextView) driverInfoContainer.findViewById(R.id.driver_car_number_center);
        needPay = findViewById(R.id.need_pay);
        totalPayContainer = (LinearLayout) findViewById(R.id.total_pay_container);
        totalPay = (TextView) findViewById(R.id.total_pay);

        paymentList = (PaymentListView) findViewById(R.id.payment_list);
        paymentList.setListener(new PaymentListView.ItemActionListener() {

            @Override
            public void onItemAction(int id) {
                // The ids match the rows built in showPayList. Row 2 is the coupon row and opens
                // coupon selection. Row 3 is the balance row: it flips balance use locally, then
                // asks for a BALANCE recalculation. Row 1 has no action.
                switch (id) {
                    case 2:
                        openCouponSelect();
                        break;
                    case 3:
                        paymentInfo.changeUseBalance();
                        payCalculate(CalculationType.BALANCE);
                        break;
                }
            }
        });


        payWaysContainer = (LinearLayout) findViewById(R.id.pay_ways_container);
        payButton = (TextView) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (paymentInfo != null) {
                                                 // Channel 128 goes through payWithAli and 127
                                                 // through payWithWeChat, each of which sets
                                                 // payHelper first; any other channel calls createPay
                                                 // without setting a helper.
                                                 if (paymentInfo.getSelectChannelId() == 128) {
                                                     payWithAli();
                                                 } else if (paymentInfo.getSelectChannelId() == 127) {
                                                     payWithWeChat();
                                                 } else {
                                                     presenter.createPay(payParam, paymentInfo.getPay());
                                                 }
                                             }
                                         }
                                     }
        );

        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start fetches from the presenter; on recreation the saved paymentInfo is shown
        // without a new request.
        if (savedInstanceState == null) {
            presenter.getPaymentInfo(payParam);
        } else {
            showPaymentInfo(paymentInfo);
        }
    }

    private void initProductLine() {
        // Without an order string there is nothing to parse, so productLine keeps its default.
        if (payParam == null || TextUtils.isEmpty(payParam.order)) {
            return;
        }
        try {
            JSONObject orderObject = new JSONObject(payParam.order);
            // A missing key yields -1, which is passed to ProductLine.fromValue; any parse error
            // is logged and productLine keeps its previous value.
            int productLineValue = orderObject.optInt("productLine", -1);
            productLine = ProductLine.fromValue(productLineValue);
        } catch (Exception e) {
            Log.e("PaymentActivity", "--->PaymentActivity initProductLine excep:" + e.getMessage());
        }
    }

    private void openCouponSelect() {
        Intent intent = new Intent();
        // Request code 1 is the one onActivityResult checks. The intent is only started when
        // payParam is set, and the current coupon id is added only when a coupon is attached.
        intent.setAction("com.didi.sdk.payment.select.coupon");
        if (paymentInfo != null && paymentInfo.couponVO != null) {
            intent.putExtra("selectedCouponId", paymentInfo.couponVO.dcqId);
        }
        if (payParam != null) {
            intent.putExtra("payParam", payParam);
            startActivityForResult(intent, 1);
        }
    }

    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every child is a PaymentWaysItemView because showPayChannels only adds those. The
            // clicked one's ExtChannelInfo becomes the selected channel, and a CHANNEL
            // recalculation runs afterwards even if no child matched.
            int channelCount = payWaysContainer.getChildCount();
            for (int i = 0; i < channelCount; i++) {
                PaymentWaysItemView channelView = (PaymentWaysItemView) payWaysContainer.getChildAt(i);
                if (view == channelView) {
                    ExtChannelInfo channelInfo = channelView.getItemInfo();
                    paymentInfo.setPayChannel(channelInfo);
                }
            }
            payCalculate(CalculationType.CHANNEL);
        }

    };

    /**
     * Requires paymentInfo to be set, which holds once showPaymentInfo has received a non-null
     * value.
     */
    private void payCalculate(CalculationType calcType) {
        presenter.payCalculate(payParam, paymentInfo.buildPayCalculate(), calcType);
    }


    public void payWithAli() {
        // The helper is stored before createPay so that showData finds it when the order data
        // arrives.
        payHelper = new AliPayHelper();
        presenter.createPay(payParam, paymentInfo.getPay());
    }


    public void payWithWeChat() {
        payHelper = new WXPayHelper();
        presenter.createPay(payParam, paymentInfo.getPay());
    }


    @Override
    public void hideLoading() {
        // Used as the status query for payParam. It runs when a helper reports a result after
        // resume and when the error dialog is cancelled.
        presenter.queryPay(payParam);
    }

    @Override
    public void showLoading() {
        // Hides the content and shows the waiting message while the presenter works.
        getContentLayout().setVisibility(View.GONE);
        showProgressDialog(getString(R.string.one_payment_waiting), false);
    }

    @Override
    public void showPaymentInfo(PaymentInfo paymentInfo) {
        // The content is made visible even for a null paymentInfo, in which case nothing else is
        // drawn.
        getContentLayout().setVisibility(View.VISIBLE);
        if (paymentInfo != null) {
            showContentView();
            this.paymentInfo = paymentInfo;
            DriverInfo driverInfo = paymentInfo.getDriverInfo();
            showDriverAvatar(driverInfo);
            // Both branches set the same plain title; only a present driver also collapses and
            // animates the driver header.
            if (driverInfo == null) {
                setTitle(getResources().getString(productLine == ProductLine.PHOENIX ?
                        R.string.one_payment_simple_title_1 : R.string.one_payment_simple_title));
                this.setTitleViewVisible(false);
                this.setTitleTextVisible(true);
            } else {
                setTitle(getResources().getString(productLine == ProductLine.PHOENIX ?
                        R.string.one_payment_simple_title_1 : R.string.one_payment_simple_title));
                showDriverCompact();
                this.setTitleViewVisible(false);
                this.setTitleTextVisible(true);
            }

            if (driverInfo != null) {
                final String menuUrl = driverInfo.getMenuUrl();
                final String menuName = driverInfo.getMenuName();
                // A menu item is added only when the driver info carries a URL; tapping it opens
                // that URL in the internal browser, titled with the menu name.
                if(!TextUtils.isEmpty(menuUrl)) {
                    this.setSingleMenu(driverInfo.getMenuName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserUtil.startInternalWebActivity(PaymentActivity.this,menuName,menuUrl);
                        }
                    });
                }
            }

            setTotalPayText(this.paymentInfo.getPayAmount());
            showPayList(this.paymentInfo);
            showPayChannels(this.paymentInfo);
        }
    }

    @Override
    public void showCalculateInfo(PayCalculateInfo payCalculateInfo) {
        // Responses missing payVO or calcVO are ignored, so the figures already on screen stay.
        if (payCalculateInfo == null || payCalculateInfo.payVO == null
                || payCalculateInfo.calcVO == null) {
            return;
        }
        this.paymentInfo.setPayCalculateInfo(payCalculateInfo);
        setTotalPayText(paymentInfo.getPayAmount());
        showPayList(paymentInfo);
        showPayChannels(paymentInfo);
    }

    @Override
    public void showCalculationType(CalculationType calcType) {
        // For BALANCE this calls changeUseBalance again, the same call the balance row made before
        // its request. For CHANNEL it asks paymentInfo to restore its backup channel. DISCOUNT
        // changes nothing here.
        switch (calcType) {
            case DISCOUNT:
                break;
            case BALANCE:
                if (paymentInfo != null) {
                    paymentInfo.changeUseBalance();
                }
                break;
            case CHANNEL:
                if (paymentInfo != null) {
                    paymentInfo.resoreBackupChannel();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the coupon picker (request 1) with a CouponInfo under
        // selectedCoupon updates the coupon and triggers a DISCOUNT recalculation; the instanceof
        // test also rejects null.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Serializable selectedCoupon = data.getSerializableExtra("selectedCoupon");
            if (selectedCoupon != null && selectedCoupon instanceof CouponInfo) {
                paymentInfo.setCouponInfo(PaymentActivity.this,(CouponInfo) selectedCoupon);
                payCalculate(CalculationType.DISCOUNT);
            }
        }
    }

    @Override
    public void showData(HashMap<String, Object> data) {
        // Runs only when a helper was chosen. The helper first checks support for the appid in the
        // data, and an UnsupportException is shown as a one-button dialog carrying its message.
        if (data != null && payHelper != null) {
            try {
                if (payHelper.isSupport(PaymentActivity.this, (String) data.get("appid"))) {
                    payHelper.pay(PaymentActivity.this, data);
                }
            } catch (UnsupportException e) {
                showDialog("", e.getMessage(), getString(R.string.one_payment_i_konw),
                "",CommonDialog.ButtonType.ONE,null);
            }
        }

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Each resume starts a one-shot 200 ms timer. If the helper holds a result, its flag is
        // cleared before the query, so each result triggers only one status query.
        CountDownTimer countDownTimer = new CountDownTimer(200, 200) {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (payHelper != null && payHelper.hasResult()) {
                    payHelper.setHasResult(false);
                    hideLoading();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismissDialog() {
        // Shown when the status query returns nothing. The dialog offers close and refresh
        // buttons, and its cancel callback runs the status query again.
        showDialog(getString(R.string.one_payment_error_query), getString(R.string.one_payment_error_query_message),
                getString(R.string.one_payment_close), getString(R.string.one_payment_refresh_result), CommonDialog.ButtonType.TWO,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void submitOnly() {
                    }

                    @Override
                    public void submit() {
                    }

                    @Override
                    public void cancel() {
                        hideLoading();
                    }

                    @Override
                    public void firstClick() {
                    }

                    @Override
                    public void secondClick() {
                    }

                    @Override
                    public void thirdClick() {
                    }

                }
        );
    }

    @Override
    public void showMessage(String msg) {
        // Reports success to the caller as code 1 with the given message, replacing any earlier
        // result, then shows the completion toast before the delayed close.
        payResult = new Result();
        payResult.code = 1;
        payResult.message = msg;
        Intent intent = new Intent();
        intent.putExtra("payResult", payResult);
        setResult(RESULT_OK, intent);
        showToastComplete(getString(R.string.one_payment_pay_completion));


        CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After 1.5 s the screen closes if there is no strategy or its onPaySuccess
                // returns true. PaymentActivity.super.finish skips this class's finish override.
                if (payParam.paymentStrategy == null || payParam.paymentStrategy.onPaySuccess()) {
                    PaymentActivity.super.finish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void showPayResult(PayResultInfo payResultInfo) {
        if (payResultInfo != null) {
            // A result closes the screen through the finish override; a missing one falls back to
            // the retry dialog.
            payResult = payResultInfo.getResult(getApplicationContext());
            finish();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void finish() {
        // The result is attached on every call, before deciding whether to close, so the caller
        // receives it however the screen ends.
        Intent intent = new Intent();
        intent.putExtra("payResult", payResult);
        setResult(RESULT_OK, intent);
        if (payParam != null && payParam.paymentStrategy != null) {
            // With a strategy, code 1 shows the completion toast and waits 1.5 s before
            // onPaySuccess decides on closing. Any other code lets onPayComplete decide at once. A
            // false answer keeps the screen open.
            if (payResult.code == 1) {
                showToastComplete(getString(R.string.one_payment_pay_completion));
                CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (payParam.paymentStrategy.onPaySuccess()) {
                            // PaymentActivity.super.finish reaches the base class finish; calling
                            // finish here would re-enter this override and start another timer.
                            PaymentActivity.super.finish();
                        }
                    }
                };
                countDownTimer.start();
            } else {
                if (payParam.paymentStrategy.onPayComplete()) {
                    super.finish();
                }
            }
        } else {
            super.finish();
        }
    }


    public void showDriverInfo(DriverInfo driverInfo) {
        // Fills the rich title with the driver's name and a round-cropped avatar, using the
        // default driver image if loading fails. The rich title view then replaces the plain title
        // text.
        if (driverInfo != null) {
            richTitleText.setText(driverInfo.name);
            Glide.with(this).load(driverInfo.avatar).
                    transform(new CircleCropTransformation(this)).error(R.drawable.one_payment_driver_default)
                    .into(richTitleImage);
        }
        this.setTitleTextVisible(false);
        this.setTitleViewVisible(true);
    }

    private void showDriverAvatar(DriverInfo driverInfo) {
        if (driverInfo != null) {
            // Fills the centered avatar and subtitle used by the compact header; null driver info
            // leaves them unchanged.
            Glide.with(this).load(driverInfo.avatar).
                    transform(new CircleCropTransformation(this)).error(R.drawable.one_payment_driver_default)
                    .into(driverImageCenter);
            driverCarNumberCenter.setText(driverInfo.subtitle);
        }
    }


    private void setTotalPayText(String totalPayText) {
        if (totalPay != null) {
            totalPay.setText(totalPayText);
        }
    }


    private void showPayList(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            // Builds three rows whose ids 1, 2 and 3 are the ones the list listener switches on:
            // the total price with one sub-item per pay detail, the coupon, and the balance.
            ArrayList<ListItemInfo> listItemInfoList = new ArrayList<ListItemInfo>();
            ArrayList<SubListItemInfo> subItemInfoList = new ArrayList<SubListItemInfo>();
            ArrayList<PayDetail> payDetailList = paymentInfo.getPayDetailList();
            if (!CollectionUtil.isEmpty(payDetailList)) {
                for (PayDetail payDetail : payDetailList) {
                    subItemInfoList.add(new SubListItemInfo(payDetail.d_name, payDetail.d_price, payDetail.getNotice()));
                }
            }
            listItemInfoList.add(new ListItemInfo(1, getResources().getString(R.string.one_payment_total_price),
                    paymentInfo.getTotalAmount() + getResources().getString(R.string.one_payment_yuan), false, true, subItemInfoList));


            String text = "";
            // When couponPositive is true the amount gets a minus sign, so a cost amount of 5
            // becomes "-5" followed by the yuan suffix; otherwise it is shown unsigned.
            if (paymentInfo.couponPositive()) {
                text = "-" + paymentInfo.getCouponCostAmount() + getResources().getString(R.string.one_payment_yuan);
            } else {
                text = paymentInfo.getCouponCostAmount() + getResources().getString(R.string.one_payment_yuan);
            }

            listItemInfoList.add(new ListItemInfo(2, paymentInfo.getCouponText(), text,
                    paymentInfo.isCouponUsed(), paymentInfo.isCouponEnable(), null));

            String text2 = "";
            // The balance row follows the same sign rule as the coupon row.
            if (paymentInfo.balancePositive()) {
                text2 = "-" + paymentInfo.getBalanceCostAmount() + getResources().getString(R.string.one_payment_yuan);
            } else {
                text2 = paymentInfo.getBalanceCostAmount() + getResources().getString(R.string.one_payment_yuan);
            }
            listItemInfoList.add(new ListItemInfo(3, paymentInfo.getBalanceText(), text2,
                    paymentInfo.isBalanceChecked(), paymentInfo.isBalanceEnbable(), null));

            paymentList.setItems(listItemInfoList, paymentInfo.expandListView());
        }
    }


    private void showPayChannels(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            // Old channel views are cleared so that redraws after each recalculation do not stack
            // duplicates.
            payWaysContainer.removeAllViews();
            // The pay button starts enabled only when getPayCost is 0; otherwise a channel marked
            // selected enables it. With cost 12 and no selected channel, for example, it stays
            // disabled.
            if (this.paymentInfo.getPayCost() == 0) {
                payButton.setEnabled(true);
            } else {
                payButton.setEnabled(false);
            }
            payButton.setText(this.paymentInfo.getPayText());
            ArrayList<ExtChannelInfo> channelInfoList = paymentInfo.getChannelList();
            if (!CollectionUtil.isEmpty(channelInfoList)) {
                for (ExtChannelInfo channelInfo : channelInfoList) {
                    PaymentWaysItemView itemView = new PaymentWaysItemView(this);
                    itemView.setOnClickListener(channelClickListener);
                    itemView.setItemInfo(channelInfo);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (payWaysContainer != null) {
                        payWaysContainer.addView(itemView, params);
                    }
                    if (channelInfo.isSelectedChannel()) {
                        payButton.setEnabled(true);
                    }
                }
            }
        }
    }

    private void showDriverCompact() {
        // Hides the full driver row and leaves only the centered avatar and subtitle before the
        // header animates in.
        driverImage.setVisibility(View.GONE);
        driverName.setVisibility(View.GONE);
        driverCount.setVisibility(View.GONE);
        driverTime.setVisibility(View.GONE);
        callDriver.setVisibility(View.GONE);
        driverImageCenter.setVisibility(View.VISIBLE);
        driverCarNumberCenter.setVisibility(View.VISIBLE);
        animateDriverInfo();
    }

    private void animateDriverInfo() {
        driverInfoContainer.setVisibility(View.VISIBLE);
        // The same slide-out animation runs on the header, the need-pay area, the list and the
        // total. PaddingAnimator is given needPay's current top padding and the
        // one_payment_listview_small size.
        Animation anim = AnimationUtils.loadAnimation(PaymentActivity.this, R.anim.one_payment_title_slideout);
        driverInfoContainer.startAnimation(anim);
        needPay.startAnimation(anim);
        paymentList.startAnimation(anim);
        totalPayContainer.startAnimation(anim);
        int paddingDistance = getResources().getDimensionPixelSize(R.dimen.one_payment_listview_small);
        PaddingAnimator.animatePadding(needPay, needPay.getPaddingTop(), paddingDistance, 500);
    }


}
